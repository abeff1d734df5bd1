package unnamed;

import ro.ixsanix.nomenclatura.Product;

/**
 * Sends the products to the cash register again when a stock is updated (event 101 of StockLogic): the product given, or all of them.
 */
public final class StockUpdateListener implements ObjectListener {

    private final NativeOnlineController controller;

    public StockUpdateListener(NativeOnlineController controller) {
        this.controller = controller;
    }

    @Override
    public final void onEvent(Object object) {
        if (object instanceof Product) {
            controller.reloadProduct(((Product) object).getId());
        } else if (object instanceof Integer) {
            controller.reloadProduct((Integer) object);
        } else {
            controller.reloadProducts();
        }
    }
}
