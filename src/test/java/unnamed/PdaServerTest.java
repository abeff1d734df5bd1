package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.vp_pda.v4.BonMarcaj;
import ro.ixsanix.vp_pda.v4.Sale;

public class PdaServerTest {

    /** A handheld on loopback: each message gets one answer. */
    static final class Pda {
        final ObjectOutputStream out;
        final ObjectInputStream in;

        /**
         * The output stream's header is flushed before the input stream is built. An
         * `ObjectInputStream` constructor blocks until it reads the peer's header, so the other
         * order could stall both ends.
         */
        Pda(int port) throws Exception {
            Socket socket = new Socket("127.0.0.1", port);
            out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            in = new ObjectInputStream(socket.getInputStream());
        }

        /**
         * Assumes the server sends exactly one object per message; an extra or missing reply would
         * shift every later answer on this connection.
         */
        Object ask(Message message) throws Exception {
            out.writeObject(message);
            out.flush();
            return in.readObject();
        }
    }

    /**
     * `getDeclaredField` finds only fields declared by the object's own runtime class, not
     * inherited ones. `setAccessible` lets private fields be read.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The table's status in the handheld's list of tables. */
    static Object table(Pda pda, int id) throws Exception {
        // Each lookup sends a fresh refresh message, so it sees the current state; it returns null
        // when the id isn't listed.
        for (Object t : (Vector) field(pda.ask(new RefreshTableMessage()), "tables")) {
            if (field(t, "idTable").equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** The handheld logs in as waiter Ana (921) on its connection. */
    static void logInAsAna(Pda pda) throws Exception {
        LoginMessage login = new LoginMessage();
        login.user = "ana";
        login.password = "pw";
        // A successful login replies with the waiter's id.
        assertEquals(921, field(pda.ask(login), "idWaiter"));
    }

    @BeforeClass
    public static void start() throws Exception {
        TestDb.open();
        // The deletes remove only this test's fixture ids, child rows first, so a rerun starts
        // from the same state.
        TestDb.sql("delete from sales where id_order in (select id from orders where id_table in (911, 912));"
                + "delete from orders where id_table in (911, 912); delete from tables where id in (911, 912);"
                + "delete from locations where id in (901, 902); delete from users where id = 921;"
                + "delete from categories where id = 931; delete from subcategories where id = 932;"
                + "delete from products where id = 941; delete from produse_reteta where id_product = 941;"
                + "delete from statistics where channel = 'pda_921'");
        TestDb.sql("insert into locations(id, name, cod) values (901, 'TerasaPDA', 'TER'), (902, 'SalaPDA', 'SAL');"
                + "insert into tables(id, label, id_locatie) values (911, 'T1', 901), (912, 'S1', 902);"
                + "insert into users(id, name, password, login) values (921, 'Ana', 'pw', 'ana');"
                + "insert into categories(id, label) values (931, 'Bucatarie');"
                + "insert into subcategories(id, id_category, label) values (932, 931, 'Ciorbe');"
                + "insert into products(id, label, id_subcategory) values (941, 'Ciorba', 932);"
                + "insert into produse_reteta(id_product, sell_price) values (941, 12.5)");
        TestDb.syncIds("locations", "tables", "users", "categories", "subcategories", "products");
        // the kitchen's own printer: not the default one other tests may have left pointing elsewhere
        printer.PrinterStandIn kitchen = new printer.PrinterStandIn(0);
        kitchen.start();
        TestDb.sql("delete from settings where name = 'printer_931';"
                + "insert into settings(name, value) values ('printer_931', '127.0.0.1:" + kitchen.port() + "')");
        AppSettings3.apply(AppSettings.load());
        RestaurantMain app = ModulesTest.programBehindTheLicence();
        // Two instances of the module are loaded. The second is restricted by `-locations 901` and
        // is checked in `theFilteredServerShowsOnlyItsLocationsTables`.
        app.loadModules(new String[] {"-modules", "pda4", "-pda4serverport", "18091"}, "ro.ixsanix.restaurant.modules.", "", new Hashtable());
        app.loadModules(new String[] {"-modules", "pda4", "-pda4serverport", "18092", "-locations", "901"},
                "ro.ixsanix.restaurant.modules.", "", new Hashtable());
        // Gives both servers time to start listening before the first test connects.
        Thread.sleep(500);
    }

    @Test
    public void aWaiterLogsInTakesAnOrderGetsTheBillAndCashesIn() throws Exception {
        Pda pda = new Pda(18091);
        logInAsAna(pda);

        TimeClockMessage order = new TimeClockMessage();
        Vector sales = new Vector();
        sales.add(new Sale(941, "Ciorba", 0f, 2f, 1));
        order.bonMarcaj = new BonMarcaj(911, 921, sales);
        Object reply = pda.ask(order);
        assertEquals(Boolean.TRUE, field(reply, "ok"));
        Vector lines = (Vector) field(reply, "sales");
        assertEquals(1, lines.size());
        // The reply line carries quantity, name, product id and the recipe's 12.5 sell price.
        assertTrue(lines.get(0).toString(), lines.get(0).toString().startsWith("2.0 x Ciorba (941) 12.5 platou 1"));

        // The order assigns table 911 to waiter 921, while 912 stays unassigned (-1).
        assertEquals(921, field(table(pda, 911), "idUser"));
        assertEquals(-1, field(table(pda, 912), "idUser"));

        NoteMessage note = new NoteMessage();
        note.idTable = 911;
        note.idUser = 921;
        assertEquals(5, field(pda.ask(note), "status"));
        CashInMessage cashIn = new CashInMessage();
        cashIn.idTable = 911;
        cashIn.idUser = 921;
        assertEquals(Boolean.TRUE, field(pda.ask(cashIn), "ok"));
        // After cashing in, the table reports status -1 again.
        assertEquals(-1, field(table(pda, 911), "status"));
    }

    @Test
    public void theWaitersNotificationsAreReadThenAcknowledged() throws Exception {
        // The notification expires an hour from now, so it is still readable.
        TestDb.sql("insert into statistics(channel, message, expires) values ('pda_921', 'Comanda gata', CURRENT_TIMESTAMP + interval '1 hour')");
        Pda pda = new Pda(18091);
        logInAsAna(pda);
        ReadNotificationsMessage read = new ReadNotificationsMessage();
        read.idUser = 921;
        assertEquals("Comanda gata", field(pda.ask(read), "notificationsString"));
        NotificationsAcknowledgedMessage ack = new NotificationsAcknowledgedMessage();
        ack.idUser = 921;
        assertTrue(pda.ask(ack) instanceof ConfirmMessage);
        // Once acknowledged, the waiter's notifications read back empty.
        assertEquals("", field(pda.ask(read), "notificationsString"));
    }

    @Test
    public void aHandheldThatHasNotLoggedInCannotActForAWaiter() throws Exception {
        Pda ana = new Pda(18091);
        logInAsAna(ana);
        TimeClockMessage open = new TimeClockMessage();
        open.bonMarcaj = new BonMarcaj(911, 921, new Vector());
        assertEquals(Boolean.TRUE, field(ana.ask(open), "ok"));

        // A second connection that never logs in, so the server has no waiter bound to it.
        Pda stranger = new Pda(18091);
        NoteMessage note = new NoteMessage();
        note.idTable = 911;
        note.idUser = 921;
        assertEquals(Boolean.FALSE, field(stranger.ask(note), "ok"));
        assertEquals(5, field(ana.ask(note), "status"));
        CashInMessage cashIn = new CashInMessage();
        cashIn.idTable = 911;
        cashIn.idUser = 921;
        assertEquals(Boolean.FALSE, field(stranger.ask(cashIn), "ok"));
        // The refused cash-in leaves the table with Ana.
        assertEquals(921, field(table(stranger, 911), "idUser"));
        assertEquals(Boolean.TRUE, field(ana.ask(cashIn), "ok"));

        // The stranger can't open a new table either; 912 stays unassigned.
        TimeClockMessage order = new TimeClockMessage();
        order.bonMarcaj = new BonMarcaj(912, 921, new Vector());
        assertEquals(Boolean.FALSE, field(stranger.ask(order), "ok"));
        assertEquals(-1, field(table(stranger, 912), "idUser"));

        TestDb.sql("insert into statistics(channel, message, expires) values ('pda_921', 'Nota ceruta', CURRENT_TIMESTAMP + interval '1 hour')");
        ReadNotificationsMessage read = new ReadNotificationsMessage();
        read.idUser = 921;
        Object notifications = stranger.ask(read);
        // The row is deleted before asserting, so a failure can't leave it for the notification
        // test.
        TestDb.sql("delete from statistics where channel = 'pda_921'");
        assertEquals("", field(notifications, "notificationsString"));
    }

    @Test
    public void theFilteredServerShowsOnlyItsLocationsTables() throws Exception {
        // Only location 901 is served here, so just table 911 is listed. The menu XML names that
        // location and the product but not SalaPDA.
        Pda pda = new Pda(18092);
        Vector tables = (Vector) field(pda.ask(new RefreshTableMessage()), "tables");
        assertEquals(1, tables.size());
        assertEquals(911, field(tables.get(0), "idTable"));
        String xml = (String) field(pda.ask(new ReadDataMessage()), "xml");
        assertTrue(xml, xml.contains("<description>TerasaPDA</description>") && !xml.contains("SalaPDA"));
        assertTrue(xml, xml.contains("<name>Ciorba</name>"));
    }
}
