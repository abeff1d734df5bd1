package unnamed;

import java.util.Vector;

import com.j256.ormlite.logger.LoggerFactory$1;

/**
 * Picks one of the products a menu choice offers; p stays null when the choice is skipped.
 */
public class ProductPicker {
    public ProductSelection p;

    public ProductPicker(Vector products) {
        p = (ProductSelection) LoggerFactory$1.getItemChooserDialog(products, 4, false);
    }
}
