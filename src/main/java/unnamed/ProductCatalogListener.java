package unnamed;

import ro.ixsanix.nomenclatura.Product;

/**
 * Sends the products to the cash register again when the products change (event 2 of ProductCatalog): the product given, or all of them.
 */
public final class ProductCatalogListener implements Listener {

    private final NativeOnlineController controller;

    public ProductCatalogListener(NativeOnlineController controller) {
        this.controller = controller;
    }

    @Override
    public final void onEvent(Object object) {
        // A Product reloads by its id and an Integer is taken as an id; anything else, null
        // included, reloads every product.
        if (object instanceof Product) {
            controller.reloadProduct(((Product) object).getId());
        } else if (object instanceof Integer) {
            controller.reloadProduct((Integer) object);
        } else {
            controller.reloadProducts();
        }
    }
}
