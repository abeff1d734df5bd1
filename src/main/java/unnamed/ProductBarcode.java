package unnamed;

import java.util.Date;

/**
 * A barcode of a product (products_barcodes), with the time it last changed when known.
 */
public final class ProductBarcode {

    public final String code;
    /**
     * Null until set; only the code is given when the object is created.
     */
    public Date lastModified;

    public ProductBarcode(String code) {
        this.code = code;
    }
}
