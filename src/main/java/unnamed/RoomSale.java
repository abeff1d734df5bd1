package unnamed;

import java.sql.Timestamp;

/**
 * A line of the rooms' sales report: what a room's guest (or his company) bought, with its VAT
 * rate and amount, and, for paid sales, the payment's date and type.
 */
public class RoomSale {
    public String roomName;
    public int idGuest;
    public int idCompany;
    public String productName;
    public double vatRate;
    public double amount;
    /**
     * paymentDate and paymentType are meaningful only for paid sales.
     */
    public Timestamp paymentDate;
    public String paymentType;
}
