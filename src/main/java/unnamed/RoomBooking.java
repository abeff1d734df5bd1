package unnamed;

import java.sql.Timestamp;

/**
 * A room taken in a period (a calendar row checked in or out): the room, the guest, the dates,
 * the order and the rate; virtual for a virtual room.
 */
public class RoomBooking {
    /**
     * idCalendar is the calendar row, idTable the room and idOrder its order.
     */
    public int idCalendar;
    public int idTable;
    public int idClient;
    public int idOrder;
    public String roomName;
    public Timestamp start;
    public Timestamp stop;
    public double rate;
    public boolean virtual;
}
