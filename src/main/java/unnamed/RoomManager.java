package unnamed;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.restaurant.modules.rezervari.RezervariDao;

/**
 * The hotel's logic: the stays and reservations of the rooms (the calendar, through RezervariDao
 * on the pool's connection of the calling thread) and the colours of their states.
 */
public final class RoomManager {

    /**
     * Created lazily by getInstance under the class lock, so there is one per program.
     */
    private static RoomManager instance;

    // the unit of work of the calling thread: commit or roll back, then close
    public final DbTransaction transaction = new DbTransaction();

    /** A state of a stay: its name and colour on the rooms screen. */
    public static final class RoomStatus {
        public final String name;
        public final Color color;

        RoomStatus(String name, Color color) {
            this.name = name;
            this.color = color;
        }
    }

    private static final RoomStatus FREE = new RoomStatus("Libera", Color.WHITE);
    private static final RoomStatus CHECKED_IN = new RoomStatus("Cazari", Color.ORANGE);
    private static final RoomStatus CHECKED_OUT = new RoomStatus("Checkout", Color.RED);

    public static synchronized RoomManager getInstance() {
        if (instance == null) {
            instance = new RoomManager();
        }
        return instance;
    }

    /** The state of a calendar status: 4 and 5 checked in, 6 checked out, any other free. */
    public static RoomStatus getStatus(int status) {
        // Worked values: 4 or 5 give CHECKED_IN and 6 gives CHECKED_OUT; 2 (new) and any other
        // value give FREE.
        return status == 4 || status == 5 ? CHECKED_IN : status == 6 ? CHECKED_OUT : FREE;
    }

    public RezervariDao getStayStore() {
        // The DAO comes from the transaction, so it runs on the calling thread's connection.
        return (RezervariDao) transaction.statements(RezervariDao.class);
    }

    /** The stay of the room's order (at any date), or for order -1 the room's stay now; null for none. */
    public RoomStay findStay(int orderId, int tableId) {
        // With an order, the window spans from the epoch to the year 3000, so any stay of that
        // order matches. Any orderId of 0 or below takes the single instant now.
        java.sql.Timestamp from = orderId > 0 ? new java.sql.Timestamp(0) : TimeUtils.now();
        java.sql.Timestamp to = orderId > 0 ? java.sql.Timestamp.valueOf("3000-01-01 00:00:00") : TimeUtils.now();
        return run(dao -> dao.findConflictingReservation(from, to, tableId, orderId), null);
    }

    /** The rooms the client is checked in, each with its order. */
    public Vector<RoomStay> getClientRooms(int clientId) {
        // The same vector is both the result and the onError value, so after a failure it holds
        // whatever rows were read before it.
        Vector<RoomStay> v = new Vector<RoomStay>();
        return run(dao -> {
            // The client id fills both parameters of the query.
            dao.selectActiveReservations.setInt(1, clientId);
            dao.selectActiveReservations.setInt(2, clientId);
            ResultSet rs = dao.selectActiveReservations.executeQuery();
            while (rs.next()) {
                v.add(RezervariDao.mapReservation(rs));
            }
            rs.close();
            return v;
        }, v);
    }

    private interface Work<T> {
        T run(RezervariDao dao) throws SQLException;
    }

    // one unit of work on the stays; onError after a failure (rolled back)
    private <T> T run(Work<T> work, T onError) {
        return transaction.run(this, onError, () -> work.run(getStayStore()));
    }

    /** The stay the room has between the dates, null when it is free then. */
    public RoomStay findConflict(java.sql.Timestamp start, java.sql.Timestamp stop, int tableId) {
        return run(dao -> dao.findConflictingReservation(start, stop, tableId, -1), null);
    }

    /** A new reservation (status 2) of the stay's room, dates, guest and rate, with its meal when mealProductId > 0. */
    public boolean addReservation(RoomStay stay, int mealProductId) {
        return run(dao -> {
            // Parameters 7, 10, 12 and 13 are always set to SQL NULL here.
            java.sql.PreparedStatement ps = dao.insertReservation;
            ps.setInt(1, stay.idTable);
            ps.setString(2, stay.details);
            ps.setInt(3, stay.idClient);
            ps.setTimestamp(4, stay.start);
            ps.setTimestamp(5, stay.stop);
            ps.setInt(6, stay.idProduct);
            ps.setNull(7, java.sql.Types.INTEGER);
            ps.setInt(8, stay.gender);
            ps.setDouble(9, stay.rate);
            ps.setNull(10, java.sql.Types.INTEGER);
            ps.setInt(11, stay.guestCount);
            ps.setNull(12, java.sql.Types.INTEGER);
            ps.setNull(13, java.sql.Types.INTEGER);
            ps.execute();
            // This must follow the insert with no other insert in between, because lastInsertId is
            // read from the connection to name the new reservation.
            if (mealProductId > 0) {
                dao.addMealReservation(ConnectionPool.getInstance().getConnection().lastInsertId(), mealProductId, stay.guestCount);
            }
            return true;
        }, false);
    }

    /** The calendar rows of the status, in full. */
    public Vector<RoomStay> getReservations(int status) {
        return run(dao -> {
            Vector<RoomStay> v = new Vector<RoomStay>();
            // There is one lookup per calendar row: the status selects the rows, and each full
            // stay is then read by id.
            for (CalendarEntry entry : dao.findCalendarByStatus(status)) {
                dao.selectReservationById.setInt(1, entry.id);
                ResultSet rs = dao.selectReservationById.executeQuery();
                if (rs.next()) {
                    RoomStay stay = RezervariDao.mapReservation(rs);
                    // The room comes from the calendar entry and overrides what mapReservation
                    // set.
                    stay.idTable = entry.idTable;
                    v.add(stay);
                }
                rs.close();
            }
            return v;
        }, new Vector<RoomStay>());
    }

    /** The meals booked with each of the reservations. */
    public java.util.Map<Integer, Vector<MealReservation>> getMeals(Vector<Integer> ids) {
        return run(dao -> dao.findMealsByReservations(ids), new java.util.HashMap<Integer, Vector<MealReservation>>());
    }

    /** The guest checks in: the room's order (opened now when it has none) is the stay's client's and goes on the stay, status 4. */
    public boolean checkIn(RoomStay stay, DeviceGroup room, int userId) {
        ro.ixsanix.restaurant.logic.RestLogic logic = ro.ixsanix.restaurant.logic.RestLogic.getInstance();
        ro.ixsanix.utils.Order order = logic.findOrderByTable(room);
        // If the room has no open order, one is created; if that fails, nothing is changed and
        // false is returned.
        if (order == null && (order = logic.createOrder(room, userId)) == null) {
            return false;
        }
        // The client is set only when the stay has one (id above 0); the order keeps its own
        // delivery address.
        if (stay.idClient > 0) {
            logic.setClient(order, stay.idClient, order.getAdresaLivrare());
        }
        int orderId = order.getId();
        return run(dao -> {
            // The stay gets the order id and then status 4, in one unit of work.
            dao.updateOrder.setInt(1, orderId);
            dao.updateOrder.setInt(2, stay.id);
            dao.updateOrder.execute();
            dao.updateStatus(stay.id, 4);
            return true;
        }, false);
    }

    /** A reservation deleted, with its meals. */
    public boolean deleteReservation(int id) {
        return run(dao -> {
            // Meals are deleted first, in the same unit of work as the reservation.
            dao.deleteMealReservations.setInt(1, id);
            dao.deleteMealReservations.execute();
            dao.deleteReservation(id);
            return true;
        }, false);
    }

    /** The rooms taken (checked in or out) in the period. */
    public Vector<RoomBooking> getBookings(java.sql.Timestamp start, java.sql.Timestamp stop) {
        return run(dao -> dao.findRoomBookings(start, stop), new Vector<RoomBooking>());
    }

    /** The rooms' sales paid in the period by payment, or (byPayments false) those still unpaid. */
    public Vector<RoomSale> getSales(java.sql.Timestamp start, java.sql.Timestamp stop, boolean byPayments) {
        // Reads through the pool's raw connection for this thread, not through the DAO's
        // statements.
        return run(dao -> RezervariDao.findSalesReport(start, stop, ConnectionPool.getInstance().getConnection().connection, byPayments),
                new Vector<RoomSale>());
    }
}
