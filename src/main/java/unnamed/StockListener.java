package unnamed;

import ro.ixsanix.nomenclatura.Product;

/**
 * Sends the products to the cash register again when the stocks change (event 100 of StockLogic): the product given, or all of them.
 */
public final class StockListener implements ObjectListener {

    private final NativeOnlineController controller;

    public StockListener(NativeOnlineController controller) {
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
