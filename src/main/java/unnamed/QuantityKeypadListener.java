/*
 * Drives a ScaleQuantityLabel from keypad keys. typed marks whether the shown value is the user's
 * own entry, so the first digit replaces the old quantity and later digits shift in at the last
 * decimal.
 */
package unnamed;

/**
 * The keys of the quantity keypad: each digit enters at the third decimal (1, 2, 5 give 0.125),
 * C clears, Refresh brings back the old quantity, OK takes the value shown.
 */
final class QuantityKeypadListener implements KeypadListener {
    private final ScaleQuantityLabel field;
    private final Double oldValue;
    private final KeypadDialog dialog;
    private final int decimals;
    private boolean typed;

    QuantityKeypadListener(ScaleQuantityLabel field, Double oldValue, KeypadDialog dialog) {
        this(field, oldValue, dialog, 3);
    }

    QuantityKeypadListener(ScaleQuantityLabel field, Double oldValue, KeypadDialog dialog, int decimals) {
        this.field = field;
        this.oldValue = oldValue;
        this.dialog = dialog;
        this.decimals = decimals;
        // Starting from onRefresh shows the old value, or a cleared label when there is none.
        onRefresh();
    }

    @Override
    public void onKey(int number) {
        // Example with 3 decimals: digits 1, 2 and 5 give 0.001, then 0.012, then 0.125. Rounding
        // removes floating-point noise.
        double value = typed ? field.value : 0;
        typed = true;
        field.setValue(MathUtils.round(value * 10 + number * Math.pow(10.0, -decimals), decimals));
    }

    @Override
    public void onClear() {
        typed = true;
        field.setValue(0);
    }

    @Override
    public void onEnter() {
        dialog.accept();
    }

    @Override
    public void onRefresh() {
        typed = false;
        if (oldValue != null) {
            field.setValue(oldValue);
        } else {
            field.clear();
        }
    }

    @Override
    public void onDiscard() {
        dialog.discard();
    }
}
