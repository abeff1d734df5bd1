package unnamed;

import java.sql.Timestamp;

/**
 * A stay or reservation of a hotel room (calendar row): the room, the guest and his agency, group
 * and order, the dates, the room product and promotion, the rate (locked or not) and the status
 * (2 new, 4/5 checked in, 6 checked out).
 */
public class RoomStay {
    public int id;
    public int idTable;
    /**
     * Status codes: 2 is new, 4 and 5 are checked in, 6 is checked out; getStatus maps any other
     * value to free.
     */
    public int status;
    public int idClient;
    public Timestamp start;
    public Timestamp stop;
    public int idProduct;
    public int idPromotion;
    public int gender;
    public int idAgency;
    public int idOrder;
    public int idGroup;
    public int guestCount;
    public double rate;
    public boolean rateLocked;
    public String roomName;
    public String details;
}
