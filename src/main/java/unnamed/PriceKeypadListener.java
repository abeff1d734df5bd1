/*
 * Passes every price keypad key unchanged to a quantity keypad listener built with 2 as its last
 * argument, so both keypads share one behaviour.
 */
package unnamed;

/**
 * The keys of the price keypad: as the quantity keypad, with two decimals (1, 2, 5 give 1.25).
 */
final class PriceKeypadListener implements KeypadListener {
    private final QuantityKeypadListener keys;

    PriceKeypadListener(ScaleQuantityLabel field, Double oldPrice, KeypadDialog dialog) {
        // The old price is passed where that listener takes its starting value.
        keys = new QuantityKeypadListener(field, oldPrice, dialog, 2);
    }

    @Override
    public void onKey(int number) {
        keys.onKey(number);
    }

    @Override
    public void onClear() {
        keys.onClear();
    }

    @Override
    public void onEnter() {
        keys.onEnter();
    }

    @Override
    public void onRefresh() {
        keys.onRefresh();
    }

    @Override
    public void onDiscard() {
        keys.onDiscard();
    }
}
