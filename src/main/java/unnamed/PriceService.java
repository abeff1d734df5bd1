package unnamed;

import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * The price of a product taken in a menu: the menu's price when it sets one, else the list price.
 */
public final class PriceService {
    private static PriceService instance;

    public static synchronized PriceService getInstance() {
        if (instance == null) {
            instance = new PriceService();
        }
        return instance;
    }

    public double getPrice(ProductSelection selection, int productId) {
        // Zero or less means the menu sets no price: 0 takes the list price, 15.5 is used as is.
        return selection.price > 0 ? selection.price : RestLogic.getInstance().getProductPrice(productId);
    }
}
