package unnamed;

/**
 * While the quantity keypad is open, a quantity weighed on the scale fills its field (ScaleReader
 * hands it on the event thread).
 */
final class ExternalQuantityListener implements ScaleListener {
    private final ScaleQuantityLabel field;

    ExternalQuantityListener(ScaleQuantityLabel field, Double oldQuantity) {
        this.field = field;
    }

    @Override
    public void quantityReceived(double quantity) {
        // Called on the event thread, so the field can be changed directly.
        field.setValue(quantity);
    }
}
