package unnamed;

import java.sql.Timestamp;

/**
 * A production entry (productii row): the warehouse it was made in, its date and the sale value
 * of its products.
 */
public class ProductionItem {
    public int id;
    public int storeCode;
    public Timestamp date;
    public double total;
}
