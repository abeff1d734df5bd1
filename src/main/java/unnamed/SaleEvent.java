package unnamed;

/**
 * An order line event, published to the screens listening on RestLogic.
 */
public final class SaleEvent {

    public final SaleEventType type;
    /**
     * The fields are final, but the line object itself can still change.
     */
    public final Item2 sale;

    public SaleEvent(SaleEventType type, Item2 sale) {
        this.type = type;
        this.sale = sale;
    }
}
