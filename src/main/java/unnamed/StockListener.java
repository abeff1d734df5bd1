package unnamed;

/**
 * Sends the products to the cash register again when the stocks change (event 100 of StockLogic): the product given, or all of them.
 */
public final class StockListener implements ObjectListener {

    // the same reload as for the product changes
    private final ProductCatalogListener reload;

    public StockListener(NativeOnlineController controller) {
        this.reload = new ProductCatalogListener(controller);
    }

    /**
     * The object goes on unchanged; ProductCatalogListener decides between one product and all.
     */
    @Override
    public final void onEvent(Object object) {
        reload.onEvent(object);
    }
}
