/*
 * Plain mutable data holder with item, product, order, price, quantity, in and out timestamps,
 * user, status and barcode fields, and no behavior.
 */
package unnamed;

import java.sql.Timestamp;

public final class TireRecord {
    public int idItem;
    String productName;
    public String productId;
    public int idOrder;
    public double price;
    public int quantity;
    public Timestamp dateIn;
    public Timestamp dateOut;
    public int idUser;
    String preparation;
    public int idStatus;
    String barcode;
}
