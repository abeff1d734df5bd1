/*
 * Wraps one JDBC connection with prepared statements for reservation rows in the calendar table,
 * their meal reservations, linked host and guest rooms, and the active hotel groups. The
 * constructor prepares every statement once. Public statement fields are bound and executed by
 * callers, while private ones are used only through the finder and update methods here. Those
 * methods bind parameters, run the query and copy each row into a plain value object collected in
 * a Vector or Map. The sales report and the batch meal lookup build SQL text and run it through
 * QueryRunner instead.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import unnamed.CalendarEntry;
import unnamed.HostGuest;
import unnamed.MealReservation;
import unnamed.MoneyFormat;
import unnamed.QueryRunner;
import unnamed.RoomBooking;
import unnamed.RoomSale;
import unnamed.RoomStay;
import unnamed.StatementSet;

public class RezervariDao implements StatementSet {

    /**
     * Each statement object is reused by every call, so a method binds all of its parameters again
     * before executing. Callers that use the public fields directly must bind every placeholder of
     * that statement themselves.
     */
    public PreparedStatement insertReservation;
    private PreparedStatement updateStatusOnly;
    public PreparedStatement updateStart;
    public PreparedStatement updateStop;
    private PreparedStatement selectConflictingStatements;
    private PreparedStatement deleteCalendar;
    public PreparedStatement updateProduct;
    public PreparedStatement updatePromotion;
    private PreparedStatement insertMealReservation;
    public PreparedStatement deleteMealReservations;
    private PreparedStatement selectMealReservations;
    public PreparedStatement updateClient;
    private PreparedStatement selectCalendarByStatus;
    private PreparedStatement selectStart;
    private PreparedStatement selectStop;
    public PreparedStatement closeByTable;
    public PreparedStatement selectStatus;
    private PreparedStatement updateTable;
    public PreparedStatement selectFiscalNumber;
    public PreparedStatement updateFiscalNumber;
    public PreparedStatement updateGender;
    private PreparedStatement selectRoomBookings;
    public PreparedStatement selectActiveGroups;
    public PreparedStatement updateRate;
    public PreparedStatement updateAgency;
    public PreparedStatement updateGuestCount;
    public PreparedStatement updateGroup;
    public PreparedStatement updateOrder;
    public PreparedStatement updateBlockedRate;
    public PreparedStatement insertHostGuest;
    public PreparedStatement deleteHostGuests;
    private PreparedStatement selectHostGuests;
    public PreparedStatement selectReservationById;
    public PreparedStatement selectActiveReservations;
    public PreparedStatement updateDetails;

    /**
     * This is used to prepare the statements and to run the ad hoc meal query in
     * findMealsByReservations.
     */
    private Connection connection;

    /**
     * All statements are prepared here, so an SQLException from any one of them makes construction
     * fail.
     */
    public RezervariDao(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }
    /**
     * Each returned HostGuest has only idGuest filled. An unknown host gives an empty Vector.
     */
    public final Vector<HostGuest> findGuestsByHost(int id_host) throws SQLException {
        Vector toReturn = new Vector<>();
        this.selectHostGuests.setInt(1, id_host);
        final ResultSet resultSet = this.selectHostGuests.executeQuery();
        while (resultSet.next()) {
            HostGuest h;
            (h = new HostGuest()).idGuest = resultSet.getInt("id_guest");
            resultSet.getInt("id_host");
            toReturn.add(h);
        }
        resultSet.close();
        return toReturn;
    }
    @Override
    public void buildPreparedStatements() throws SQLException {
        // These statements work on hotel_camere_asociate, which links host and guest rooms.
        // Replacing the links means calling deleteHostGuests for the host and then insertHostGuest
        // once for each guest.
        this.selectHostGuests = connection.prepareStatement("select * from hotel_camere_asociate where id_host = ?");
        this.deleteHostGuests = connection.prepareStatement("delete from hotel_camere_asociate where id_host = ?");
        this.insertHostGuest = connection.prepareStatement("insert into hotel_camere_asociate ( id_host, id_guest ) values (?,?)");

        this.updateBlockedRate = connection.prepareStatement("update calendar set tarif_blocat = ? where id = ?");
        this.updateRate = connection.prepareStatement("update calendar set tarif = ? where id = ?");
        this.updateAgency = connection.prepareStatement("update calendar set id_agentie = ? where id = ?");
        this.updateGuestCount = connection.prepareStatement("update calendar set numar_persoane = ? where id = ?");
        this.updateGroup = connection.prepareStatement("update calendar set id_grup = ? where id = ?");
        this.updateOrder = connection.prepareStatement("update calendar set id_order = ? where id = ?");
        this.updateGender = connection.prepareStatement("update calendar set sex = ? where id = ?");
        this.updateFiscalNumber = connection.prepareStatement("update calendar set nr_fisa = ? where id = ?");
        this.selectFiscalNumber = connection.prepareStatement("select nr_fisa from calendar where id = ?");

        this.selectStatus = connection.prepareStatement("select status from calendar where id = ?");
        // Every reservation of the table whose status is 4 or 5 moves to status 6. Rows in any
        // other status are left alone.
        this.closeByTable = connection.prepareStatement("update calendar set status = 6 where id_table = ? and (status = 4 or status = 5)");
        this.selectStart = connection.prepareStatement("select start from calendar where id = ?");
        this.selectStop = connection.prepareStatement("select stop from calendar where id = ?");
        // Binding -1 to both of the last two placeholders turns off the id filter. Binding a real
        // id to both returns at most that one row, and only if it also has the given status.
        this.selectCalendarByStatus = connection.prepareStatement("select id, id_table, id_product from calendar where status = ? and (id = ? or ? = -1)");
        this.selectMealReservations = connection.prepareStatement("select * from rezervari_mese where id_calendar = ?");
        this.insertMealReservation = connection.prepareStatement("insert into rezervari_mese ( id_calendar, id_product, persoane ) values ( ?,?,? ) ");
        this.deleteMealReservations = connection.prepareStatement("delete from rezervari_mese where id_calendar = ?");

        this.updateClient = connection.prepareStatement("update calendar set id_client = ? where id = ?");
        this.updateProduct = connection.prepareStatement("update calendar set id_product = ? where id = ?");
        this.updatePromotion = connection.prepareStatement("update calendar set id_promotie = ? where id = ?");
        // New rows always get status 2. The 13 placeholders follow the column list in order,
        // starting with id_table and detalii and ending with id_grup and id_order.
        this.insertReservation = connection.prepareStatement("insert into calendar(id_table, detalii, id_client, status, start, stop, id_product, id_promotie, sex, tarif, id_agentie, numar_persoane, id_grup, id_order  ) values (?, ?, ?, 2, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        this.updateStatusOnly = connection.prepareStatement("update calendar set status = ? where id = ?");
        this.updateStart = connection.prepareStatement("update calendar set start = ? where id = ?");
        this.updateStop = connection.prepareStatement("update calendar set stop = ? where id = ?");
        this.updateDetails = connection.prepareStatement("update calendar set detalii = ? where id = ?");

        // mapReservation reads exactly these aliases. Null promotion, agency, group and order ids
        // come back as -1, so a mapped RoomStay holds -1 rather than 0 for those.
        String reservationSelectBase = "select calendar.status, id_client, calendar.id, start, stop, id_product, coalesce(id_promotie, -1) as id_promo, sex, tarif, coalesce(id_agentie, -1) as id_agen, numar_persoane, tarif_blocat, coalesce(id_grup, -1) as id_grp, coalesce(id_order, -1) as id_ord, tables.label as nume_camera, calendar.detalii as detalii_rezervare from calendar inner join tables on calendar.id_Table = tables.id";
        // An existing row conflicts when its start is before the new stop and its stop is at or
        // after the new start. For an existing 10–12 stay, a new 12–14 stay conflicts because 10 <
        // 14 and 12 >= 12. A new 8–10 stay does not conflict because 10 < 10 fails. Passing -1 as
        // the order matches rows of any order.
        this.selectConflictingStatements = connection.prepareStatement(reservationSelectBase + " where id_table = ? and start < ? and stop >= ? and (id_order = ? or ? = -1)");

        this.selectReservationById = connection.prepareStatement(reservationSelectBase + " where calendar.id = ?");
        // This returns rows with status 4 or 5 and a positive id_order. Passing -1 for both client
        // placeholders includes every client.
        this.selectActiveReservations = connection.prepareStatement(reservationSelectBase + " where calendar.status in (4, 5) and ( id_client = ? or ? = -1) and id_order > 0 ");

        this.deleteCalendar = connection.prepareStatement("delete from calendar where id = ?");
        this.updateTable = connection.prepareStatement("update calendar set id_table = ? where id = ?");
        // Both ends of the overlap test are inclusive, and only statuses 6, 4 and 5 are returned.
        // The camera column is the table label joined to the location name with " - ". Rows are
        // sorted by start and then by that combined name.
        this.selectRoomBookings = connection.prepareStatement("select calendar.sex, tables.label || ' - ' || locations.name as camera, id_client, calendar.id as id_calendar, tables.id as id_table, id_order, tables.virtuala,  start, stop, tarif from calendar inner join tables on calendar.id_table = tables.id inner join locations on tables.id_locatie = locations.id where start <= ? and stop >= ? and calendar.status in ( 6,4,5) order by start, camera");
        // prepared, but the statement is not kept
        connection.prepareStatement("insert into hotel_groups(nume_group, id_agentie, status) values ( ?, ?, 1)");
        this.selectActiveGroups = connection.prepareStatement("select * from hotel_groups where status = 1");
    }

    public final Vector<RoomBooking> findRoomBookings(Timestamp start, Timestamp stop) throws SQLException {
        Vector toReturn = new Vector();
        // The requested stop binds to the "start <= ?" placeholder and the requested start binds
        // to "stop >= ?". A booking is therefore included when it overlaps the window at any
        // point, including a single shared instant.
        this.selectRoomBookings.setTimestamp(1, stop);
        this.selectRoomBookings.setTimestamp(2, start);

        final ResultSet resultSet = this.selectRoomBookings.executeQuery();
        while (resultSet.next()) {
            String camera = resultSet.getString("camera");
            RoomBooking bk = new RoomBooking();
            Timestamp bookingStart = resultSet.getTimestamp("start");
            bk.stop = resultSet.getTimestamp("stop");
            bk.start = bookingStart;
            bk.idClient = resultSet.getInt("id_client");
            bk.roomName = camera;
            bk.idCalendar = resultSet.getInt("id_calendar");
            bk.idTable = resultSet.getInt("id_table");
            bk.idOrder = resultSet.getInt("id_order");
            bk.rate = resultSet.getDouble("tarif");
            // Any non-zero virtuala value marks the room as virtual.
            bk.virtual = resultSet.getInt("virtuala") != 0;

            toReturn.add(bk);
        }

        resultSet.close();
        return toReturn;
    }

    /**
     * Only id_table changes. Start, stop and status stay as they are.
     */
    public final void moveReservation(int idCalendar, int newTable) throws SQLException {
        this.updateTable.setInt(1, newTable);
        this.updateTable.setInt(2, idCalendar);
        this.updateTable.execute();
    }

    public final void deleteReservation(int reservationId) throws SQLException {
        this.deleteCalendar.setInt(1, reservationId);
        this.deleteCalendar.execute();
    }

    /**
     * The new status binds first and the row id second, matching the update's placeholder order.
     */
    public final void updateStatus(int reservationId, int newStatus) throws SQLException {
        this.updateStatusOnly.setInt(1, newStatus);
        this.updateStatusOnly.setInt(2, reservationId);
        this.updateStatusOnly.execute();
    }

    /**
     * This returns null when nothing overlaps. The order id binds to both order placeholders, so
     * -1 checks against every order on the table.
     */
    public final RoomStay findConflictingReservation(Timestamp start, Timestamp stop, int idTable, int idOrder) throws SQLException {
        RoomStay toReturn = null;
        this.selectConflictingStatements.setInt(1, idTable);
        this.selectConflictingStatements.setTimestamp(2, stop);
        this.selectConflictingStatements.setTimestamp(3, start);
        this.selectConflictingStatements.setInt(4, idOrder);
        this.selectConflictingStatements.setInt(5, idOrder);
        final ResultSet resultSet = this.selectConflictingStatements.executeQuery();

        // When several rows overlap, only the first one the database returns is mapped. No ORDER
        // BY is given, so which row comes first is not fixed.
        if (resultSet.next()) {
            toReturn = mapReservation(resultSet);
        }

        resultSet.close();

        return toReturn;
    }

    /**
     * The result set must carry the reservationSelectBase column aliases. Rows from
     * selectReservationById and selectActiveReservations carry those same aliases, so this method
     * maps them too.
     */
    public static RoomStay mapReservation(ResultSet resultSet) throws SQLException {
        RoomStay reservation;
        (reservation = new RoomStay()).status = resultSet.getInt("status");
        reservation.idClient = resultSet.getInt("id_client");
        reservation.id = resultSet.getInt("id");
        reservation.start = resultSet.getTimestamp("start");
        reservation.stop = resultSet.getTimestamp("stop");
        reservation.idProduct = resultSet.getInt("id_product");
        reservation.idPromotion = resultSet.getInt("id_promo");
        reservation.gender = resultSet.getInt("sex");
        reservation.idAgency = resultSet.getInt("id_agen");
        reservation.idOrder = resultSet.getInt("id_ord");
        reservation.idGroup = resultSet.getInt("id_grp");
        reservation.guestCount = resultSet.getInt("numar_persoane");
        reservation.rate = resultSet.getDouble("tarif");
        // rateLocked is true only when tarif_blocat equals 1. A value such as 2 maps to false.
        reservation.rateLocked = resultSet.getInt("tarif_blocat") == 1;
        reservation.roomName = resultSet.getString("nume_camera");
        reservation.details = resultSet.getString("detalii_rezervare");

        return reservation;
    }

    public final void addMealReservation(int idCalendar, int idProduct, int persons) throws SQLException {
        this.insertMealReservation.setInt(1, idCalendar);
        this.insertMealReservation.setInt(2, idProduct);
        this.insertMealReservation.setInt(3, persons);
        this.insertMealReservation.execute();
    }

    /**
     * Each item has only idProduct and persons set. productLabel is filled only by
     * findMealsByReservations, which joins the products table.
     */
    public final Vector findMealReservations(int idCalendar) throws SQLException {
        Vector reservations = new Vector();
        this.selectMealReservations.setInt(1, idCalendar);

        final ResultSet resultSet = this.selectMealReservations.executeQuery();
        while (resultSet.next()) {
            MealReservation mealReservation;
            (mealReservation = new MealReservation()).idProduct = resultSet.getInt("id_product");
            mealReservation.persons = resultSet.getInt("persoane");

            reservations.add(mealReservation);
        }

        resultSet.close();
        return reservations;
    }

    /**
     * The id filter is turned off, so every row with the status is returned. Each CalendarEntry
     * has id and idTable set.
     */
    public final Vector<CalendarEntry> findCalendarByStatus(int status) throws SQLException {
        Vector toReturn = new Vector();

        this.selectCalendarByStatus.setInt(1, status);
        this.selectCalendarByStatus.setInt(2, -1);
        this.selectCalendarByStatus.setInt(3, -1);

        final ResultSet resultSet = this.selectCalendarByStatus.executeQuery();
        while (resultSet.next()) {
            CalendarEntry calendar;
            (calendar = new CalendarEntry()).id = resultSet.getInt("id");
            resultSet.getInt("id_product");
            calendar.idTable = resultSet.getInt("id_table");

            toReturn.add(calendar);
        }

        resultSet.close();
        return toReturn;
    }

    /**
     * This returns null when no calendar row has the id. The same holds for getStop.
     */
    public final Timestamp getStart(int idCalendar) throws SQLException {
        Timestamp start = null;
        this.selectStart.setInt(1, idCalendar);

        final ResultSet resultSet = this.selectStart.executeQuery();
        if (resultSet.next()) {
            start = resultSet.getTimestamp(1);
        }

        resultSet.close();
        return start;
    }

    public final Timestamp getStop(int idCalendar) throws SQLException {
        Timestamp stop = null;
        this.selectStop.setInt(1, idCalendar);

        final ResultSet resultSet = this.selectStop.executeQuery();
        if (resultSet.next()) {
            stop = resultSet.getTimestamp(1);
        }

        resultSet.close();
        return stop;
    }

    /**
     * This builds an aggregated sales list for each room, guest, company, product and VAT rate.
     * Sales are joined through their order to the calendar row that references that order.
     */
    public static Vector<RoomSale> findSalesReport(Timestamp start, Timestamp end, Connection connection, boolean groupedByPayments) throws SQLException {
        // When groupedByPayments is true, the query adds payment date and payment type columns and
        // joins. It keeps payments strictly between start and end, groups per payment, and sorts
        // by payment day first. When false, start and end are not used; the query takes sales on
        // orders with status 1 that have no payment yet. A null agency comes back as -1.
        String query = "select " + ((groupedByPayments) ? " rest_incasari.dateadd as dataincasarii," : "") + ((groupedByPayments) ? " tip_plata.name as tipplata_nume, tip_plata.id as tipplata_id, " : "") + " tables.label as camera_nume, tables.id as camera_id, calendar.id_client as id_cazat, coalesce(calendar.id_agentie, -1) as id_firma, products.label as produs_nume, products.id as produs_id, sum(sales.quantity_float * sales.ppu) as suma, tva.cota as cota_tva "
                + "from sales inner join orders on sales.id_order = orders.id inner join tables on tables.id = orders.id_table inner join calendar on orders.id = calendar.id_order "
                + "inner join products on sales.id_product = products.id inner join subcategories on products.id_subcategory = subcategories.id inner join tva on subcategories.id_tva = tva.id "
                + ((groupedByPayments) ? "inner join rest_incasari on sales.id_plata = rest_incasari.id " : "")
                + ((groupedByPayments) ? "inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id " : "")
                + "where 1 = 1 "
                + ((groupedByPayments) ? (" AND rest_incasari.dateadd > '" + start + "' and rest_incasari.dateadd < '" + end + "' ") : " AND orders.status = 1")
                + ((groupedByPayments) ? "" : " AND sales.id_plata is null")
                + " group by" + ((groupedByPayments) ? " rest_incasari.dateadd ," : "") + ((groupedByPayments) ? " tip_plata.name, tip_plata.id ," : "")
                + " tables.label, tables.id, calendar.id_client, calendar.id_agentie, products.label, products.id, tva.cota order by " + ((groupedByPayments) ? ("date(dateadd)," ) : "") + " tables.label, products.label";
        final ResultSet resultSet = QueryRunner.executeQuery(query, connection);
        Vector transactions = new Vector();
        while (resultSet.next()) {
            RoomSale transaction;
            (transaction = new RoomSale()).roomName = resultSet.getString("camera_nume");
            resultSet.getInt("camera_id");
            // The payment columns exist only in grouped mode, so reading them otherwise would
            // fail.
            if (groupedByPayments) {
                transaction.paymentDate = resultSet.getTimestamp("dataincasarii");
                transaction.paymentType = resultSet.getString("tipplata_nume");
                resultSet.getInt("tipplata_id");
            }
            transaction.idGuest = resultSet.getInt("id_cazat");
            transaction.idCompany = resultSet.getInt("id_firma");
            transaction.productName = resultSet.getString("produs_nume");
            resultSet.getInt("produs_id");
            transaction.vatRate = resultSet.getDouble("cota_tva");
            // suma is the group's total of quantity_float × ppu. For example, quantities of 2.5
            // and 1 at a ppu of 40 give 140.
            transaction.amount = resultSet.getDouble("suma");

            transactions.add(transaction);
        }
        resultSet.close();
        return transactions;
    }

    /**
     * This is a batch form of findMealReservations that also fills productLabel from
     * products.label. It returns a synchronized map keyed by calendar id. Keys follow the order in
     * which each id first appears in the results, and reservations without meals get no key at
     * all.
     */
    public final Map<Integer, Vector<MealReservation>> findMealsByReservations(Vector<Integer> myBookings) throws SQLException {
        // quick abort if I'm in here for nothing
        Map<Integer, Vector<MealReservation>> toReturn = Collections.synchronizedMap(new LinkedHashMap<Integer, Vector<MealReservation>>());
        // An empty id list returns the empty map without querying.
        if (myBookings.size() == 0) {
            return toReturn;
        }

        // The id list text from MoneyFormat.toSqlList is appended straight after "in" in the
        // query.
        String where = MoneyFormat.toSqlList(myBookings);
        ResultSet results = QueryRunner.executeQuery("select * from rezervari_mese inner join products on products.id = rezervari_mese.id_product where id_calendar in " + where, this.connection);
        while (results.next()) {
            MealReservation mealReservation;
            (mealReservation = new MealReservation()).idProduct = results.getInt("id_product");
            mealReservation.persons = results.getInt("persoane");
            mealReservation.productLabel = results.getString("label");
            int idCalendar = results.getInt("id_calendar");
            Vector<MealReservation> relatedMeals;
            // The first meal seen for a calendar id creates its Vector, and later meals for that
            // id append to the same Vector. Two rows for reservation 7 end up in one two-item
            // list.
            if (null == (relatedMeals = toReturn.get(idCalendar))) {
                relatedMeals = new Vector<>();
                toReturn.put(idCalendar, relatedMeals);
            }
            relatedMeals.add(mealReservation);
        }
        results.close();
        return toReturn;
    }

}
