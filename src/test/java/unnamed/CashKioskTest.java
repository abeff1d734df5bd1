/*
 * Seeds a database with accounts, orders and payments for three card clients, starts the bill
 * validator and Datecs printer servers, launches the kiosk once through its licensed start, then
 * drives its Swing frame by typing a card, depositing a banknote, opening the reports and changing
 * the online password. The frame, both servers and the seeded ids sit in static fields that every
 * test shares, so the tests can run in any order. Widgets are reached by walking the component
 * tree from the kiosk panel, and anything asynchronous is awaited by polling. Each test except the
 * card-typing one selects its client with handleCode first. The deposit test also expects the
 * truncated queue file that setup writes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import billvalidator.BillValidatorStandIn;
import datecs.DatecsStandIn;
import ro.prinezo.cashkiosk.CashKioskMain;
import ro.prinezo.cashkiosk.gui.MainFrame;

/**
 * The cash kiosk as its start shows it once the licence is valid (CashKioskMain.start2), with
 * the bill validator stand-in where conf/validator.properties points (127.0.0.1:9977) and the
 * Datecs stand-in as the fiscal printer of the settings.
 */
public class CashKioskTest {

    /**
     * The MainFrame taken from the frame's content pane after start2; every search helper walks
     * down from it.
     */
    static MainFrame kiosk;
    static BillValidatorStandIn validator;
    static DatecsStandIn fiscal;
    /**
     * Card 0000900001, opened with a balance of 20; the card, deposit and password tests all use
     * this client.
     */
    static int depositClient;
    /**
     * The order of two pizzas paid 30 from the account; the spending list must show exactly this
     * id.
     */
    static int spendingOrder;
    // a queue.json cut short by a crash while it was written
    static final String TRUNCATED_QUEUE = "[{\"card\":{\"clientId\":1,\"cardCode\":\"0000900001\"},\"bills\":[50.0";

    /**
     * Appends " returning id", so the argument must be a single insert with no trailing semicolon.
     * It commits before closing so that the kiosk's own connections see the row.
     */
    static int id(String insert) throws Exception {
        try (Connection c = ConnectionFactory.getInstance().createConnection(10); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(insert + " returning id")) {
            // The result is not checked; an insert that returns no row makes getInt throw.
            rs.next();
            int id = rs.getInt(1);
            c.commit();
            return id;
        }
    }

    /**
     * Reads the first column of the first row. A sum over no rows is SQL null, which getDouble
     * turns into 0.
     */
    static double sql(String select) throws Exception {
        try (Connection c = ConnectionFactory.getInstance().createConnection(10); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(select)) {
            rs.next();
            double v = rs.getDouble(1);
            c.commit();
            return v;
        }
    }

    /**
     * Creates a person, a client pointing to it and a card row for that client, and returns the
     * client id. The card row goes through TestDb.sql because its id is not needed.
     */
    static int client(String nume, String prenume, String card) throws Exception {
        int pf = id("insert into persoane_fizice(nume, prenume) values ('" + nume + "', '" + prenume + "')");
        int client = id("insert into clienti(idpersfizica) values (" + pf + ")");
        TestDb.sql("insert into promotii_clienti(id_client, card) values (" + client + ", '" + card + "')");
        return client;
    }

    @BeforeClass
    public static void showKiosk() throws Exception {
        // queue.json and validatorstate.json go to the current folder
        System.setProperty("user.dir", Files.createTempDirectory("kiosk").toString());
        // The deposit test later expects this exact content, kept under a name that starts with
        // "queue.json.".
        Files.write(new java.io.File(System.getProperty("user.dir"), "queue.json").toPath(), TRUNCATED_QUEUE.getBytes());
        TestDb.open();
        // Clears every account and account type and the cards with the 00009 prefix that all three
        // clients use, so reruns start from these rows only.
        TestDb.sql("delete from cont_client; delete from tip_cont_client; delete from promotii_clienti where card like '00009%'");
        int user = id("insert into users(name, password, login) values ('Kiosk', '', 'kiosk9')");
        int location = id("insert into locations(name, tip, cod) values ('Kiosk', 1, 'KIOSK9')");
        TestDb.sql("insert into tables(label, id_locatie) values ('K1', " + location + ")");
        int topUp = id("insert into products(label) values ('Alimentare cont')");
        int pizza = id("insert into products(label) values ('Pizza')");
        // The payment type whose name the report shows in its "(Cont client)" rows.
        int contPlata = id("insert into tip_plata(name, map_ecr) values ('Cont client', 'C9')");
        int key = id("insert into keys(label) values ('contKiosk9')");
        TestDb.sql("insert into messages(id_key, id_lang, label) values (" + key + ", 1, 'Cont client')");
        // The account type is labelled through a key whose language-1 message is "Cont client",
        // and its fictitious product is the top-up product.
        int account = id("insert into tip_cont_client(id_key, produs_fictiv) values (" + key + ", " + topUp + ")");

        depositClient = client("Popescu", "Ion", "0000900001");
        // The card test compares the label with the sum of this client's rows instead of a fixed
        // 20, because the deposit test may have added 50 first.
        TestDb.sql("insert into cont_client(id_client, tip_cont, valoare, detalii) values (" + depositClient + ", " + account + ", 20, 'Sold')");

        // the report's client: 100 before the 40 days, a top-up of 200, a bill of 30 paid from the account
        int reportClient = client("Ionescu", "Ana", "0000900002");
        // Dated 50 days back, outside the 40-day window, so the report shows it only as the
        // opening balance on its last row.
        TestDb.sql("insert into cont_client(id_client, tip_cont, valoare, detalii, data) values (" + reportClient + ", " + account
                + ", 100, 'Sold', now() - interval '50 days')");
        // A closed order (status 4) from 10 days ago: a top-up sale of 200 and an account row of
        // 200 tied to the order, which the report shows as "200.00 (Incarcare)".
        int loadOrder = id("insert into orders(id_table, id_user, id_client, status, closedate) values (1, " + user + ", " + reportClient
                + ", 4, now() - interval '10 days')");
        TestDb.sql("insert into sales(id_order, id_product, quantity_float, ppu, ppu_original) values (" + loadOrder + ", " + topUp + ", 1, 200, 200)");
        TestDb.sql("insert into cont_client(id_client, tip_cont, valoare, detalii, id_order, data) values (" + reportClient + ", " + account
                + ", 200, 'ATM', " + loadOrder + ", now() - interval '10 days')");
        // Two pizzas at 15 give 30, paid 30 through Cont client. The running balance is therefore
        // 100 + 200 − 30 = 270.
        spendingOrder = id("insert into orders(id_table, id_user, id_client, status, closedate) values (1, " + user + ", " + reportClient
                + ", 4, now() - interval '2 days')");
        TestDb.sql("insert into sales(id_order, id_product, quantity_float, ppu, ppu_original) values (" + spendingOrder + ", " + pizza + ", 2, 15, 15)");
        TestDb.sql("insert into rest_incasari(id_order, id_tip_plata, suma) values (" + spendingOrder + ", " + contPlata + ", 30)");
        // a bill of 46.50 paid 26.50 from the account and 20 in cash
        int splitClient = client("Georgescu", "Dan", "0000900003");
        // Three pizzas at 15.5 give 46.50, paid 26.50 from the account and 20 in "Numerar", which
        // is looked up by name and must already exist.
        TestDb.sql("insert into cont_client(id_client, tip_cont, valoare, detalii, data) values (" + splitClient + ", " + account
                + ", 100, 'Sold', now() - interval '50 days')");
        int splitOrder = id("insert into orders(id_table, id_user, id_client, status, closedate) values (1, " + user + ", " + splitClient
                + ", 4, now() - interval '1 days')");
        TestDb.sql("insert into sales(id_order, id_product, quantity_float, ppu, ppu_original) values (" + splitOrder + ", " + pizza + ", 3, 15.5, 15.5)");
        TestDb.sql("insert into rest_incasari(id_order, id_tip_plata, suma) values (" + splitOrder + ", " + contPlata + ", 26.5), (" + splitOrder
                + ", (select id from tip_plata where name = 'Numerar'), 20)");

        // Port 9977 is where conf/validator.properties points.
        validator = new BillValidatorStandIn(9977);
        validator.start();
        // The port actually bound is read back from fiscal.server and written into the printer
        // settings.
        fiscal = new DatecsStandIn(0);
        fiscal.start();
        // Deleting first leaves exactly one type row and one port row, with the port given as
        // tcp=host=port.
        TestDb.sql("delete from settings where name like 'fiscalPrinter%'; insert into settings(name, value) values ('fiscalPrinterType', 'datecs'),"
                + " ('fiscalPrinterPort', 'tcp=127.0.0.1=" + fiscal.server.getLocalPort() + "')");
        // A fresh frame has to be in place before start2, because the kiosk panel is later read
        // from this frame's content pane.
        MainWindow.frame = new JFrame();
        try {
            // The printer settings are read during the start and removed in finally, so later test
            // classes never find them, even when the start fails.
            ModulesTest.programBehindTheLicence(CashKioskMain.class).start2(new String[0], AppSettings.load());
        } finally {
            TestDb.sql("delete from settings where name like 'fiscalPrinter%'");
        }
        // The cast fails at once if the start put anything other than a MainFrame first in the
        // frame.
        kiosk = (MainFrame) MainWindow.frame.getContentPane().getComponent(0);
        // the account load's ids as this database has them; the payment type is the default one, the seeded cash
        ValidatorController.properties.setProperty("idProdusAlimentareCont", String.valueOf(topUp));
        ValidatorController.properties.setProperty("idUserAlimentareCont", String.valueOf(user));
        ValidatorController.properties.setProperty("idCont", String.valueOf(account));
        ValidatorController.properties.setProperty("locatieAlimentareCont", "KIOSK9");
    }

    /**
     * Depth-first and in tree order, adding each match inside nested containers too, but never c
     * itself.
     */
    static void collect(Container c, Class<?> type, List<Component> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(child);
            }
            if (child instanceof Container) {
                collect((Container) child, type, found);
            }
        }
    }

    /**
     * A '|' follows every label text, so a test can match a whole label such as "|Popescu Ion|"
     * and not just a part of one.
     */
    static String texts() {
        List<Component> labels = new ArrayList<>();
        collect(kiosk, JLabel.class, labels);
        StringBuilder sb = new StringBuilder();
        for (Component l : labels) {
            sb.append(((JLabel) l).getText()).append('|');
        }
        return sb.toString();
    }

    /**
     * Returns the first button in tree order whose text matches exactly. It throws AssertionError
     * so that a missing button fails the test with its name.
     */
    static AbstractButton button(String text) {
        List<Component> buttons = new ArrayList<>();
        collect(kiosk, AbstractButton.class, buttons);
        for (Component b : buttons) {
            if (text.equals(((AbstractButton) b).getText())) {
                return (AbstractButton) b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Polls up to 300 times at 100 ms, about 30 seconds. The final assert then fails the test on a
     * timeout.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theStartShowsTheKiosk() {
        assertTrue(kiosk.isShowing());
        assertTrue(SwingUtilities.isDescendingFrom(kiosk, MainWindow.frame));
    }

    @Test
    public void aCardTypedIntoTheHiddenLabelShowsTheClient() throws Exception {
        // The key events go straight to the label's listeners, so the test does not depend on
        // which window has focus.
        JLabel label = MainFrame.getFocusEaterLabel(kiosk);
        // the reader's track text, with a slip corrected by backspace
        for (char c : ";00009000017\b?\n".toCharArray()) {
            KeyEvent e = new KeyEvent(label, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c);
            for (KeyListener l : label.getKeyListeners()) {
                l.keyTyped(e);
            }
        }
        assertEquals("0000900001", ValidatorController.getInstance().getCurrentCard().cardCode);
        assertTrue(texts(), texts().contains("|Popescu Ion|"));
        String balance = MoneyFormat.format(sql("select sum(valoare) from cont_client where id_client = " + depositClient));
        assertTrue(texts(), texts().contains("|" + balance + " lei|"));
        assertTrue(button("Raport cumulat").isEnabled());
    }

    @Test
    public void aBanknoteDepositedLoadsTheAccountAndCountsTheReceipt() throws Exception {
        ValidatorController vc = ValidatorController.getInstance();
        // Selects the card directly, the way a read card does.
        MainFrame.handleCode(kiosk, "0000900001");
        // The starting balance is read rather than assumed, because the card test may have run
        // first.
        double before = sql("select sum(valoare) from cont_client where id_client = " + depositClient);
        // The "Depune si iesi" button becomes enabled once the kiosk has counted the note.
        validator.insert(50);
        AbstractButton depositAndLogout = button("Depune si iesi");
        waitFor(depositAndLogout::isEnabled);
        assertTrue(texts(), texts().contains("Incarcati acum: 50 = 50 lei"));
        // The account is loaded asynchronously after the click, so the balance is polled for
        // before plus 50.
        depositAndLogout.doClick();
        waitFor(() -> {
            try {
                // Exact double equality holds here because every amount is a whole number.
                return sql("select sum(valoare) from cont_client where id_client = " + depositClient) == before + 50;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Only closed orders (status 4) count, and the deposit client has no other paid orders, so
        // the total is this deposit alone.
        assertEquals(50, sql("select sum(suma) from rest_incasari ri join orders o on o.id = ri.id_order where o.id_client = "
                + depositClient + " and o.status = 4"), 0.001);
        waitFor(() -> ValidatorController.getValidatorStateOf(vc).getFiscalBons() == 1);
        // its fiscal receipt, on the Datecs printer
        assertTrue(fiscal.received.toString(), fiscal.received.contains("56"));
        // The validator state still counts the 50 lei note it holds.
        assertEquals(50, ValidatorController.getValidatorStateOf(vc).getSummInValidator(), 0.001);
        // the load is also kept as a timed message of the kiosk
        assertTrue(sql("select count(*) from statistics where channel = 'kiosk1' and message like '%Alimentare cont : CAS 0000900001 nume : Popescu Ion suma : 50.0'") > 0);
        // the queue file unreadable at the start is kept beside the one the deposit rewrote
        java.io.File[] kept = new java.io.File(System.getProperty("user.dir")).listFiles((d, n) -> n.startsWith("queue.json."));
        assertEquals(1, kept.length);
        // A byte-exact match shows the unreadable file was set aside unchanged, not parsed and
        // rewritten.
        assertEquals(TRUNCATED_QUEUE, new String(Files.readAllBytes(kept[0].toPath())));
        Files.delete(kept[0].toPath());
    }

    @Test
    public void theReportsShowTheLast40DaysAndAnOrdersDetails() throws Exception {
        MainFrame.handleCode(kiosk, "0000900002");
        button("Raport cumulat").doClick();
        ClientTransactionsPanel report = MainFrame.getTransactionsList(kiosk);
        // Three rows: the spending, the top-up and the opening balance from before the window.
        assertEquals(3, report.tm.getRowCount());
        // newest first, with the running balance from the balance before the 40 days
        assertEquals("-30.00 (Cont client)", report.tm.getValueAt(0, 2));
        assertEquals("270.00", report.tm.getValueAt(0, 3));
        assertEquals("200.00 (Incarcare)", report.tm.getValueAt(1, 2));
        // The opening row's running balance is its own amount, 100; later rows add to it upward.
        assertEquals("100.00 (Cont client)", report.tm.getValueAt(2, 2));
        assertEquals("100.00", report.tm.getValueAt(2, 3));

        // Cheltuieli keeps only spending, and column 0 holds the order id.
        button("Cheltuieli").doClick();
        assertEquals(1, report.tm.getRowCount());
        assertEquals(spendingOrder, report.tm.getValueAt(0, 0));

        // A click one pixel inside the first cell of row 0, dispatched straight to the table,
        // opens that order's details.
        java.awt.Rectangle row = report.table.getCellRect(0, 0, true);
        report.table.dispatchEvent(new MouseEvent(report.table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                row.x + 1, row.y + 1, 1, false));
        List<Component> details = new ArrayList<>();
        collect(kiosk, OrderDetailsPanel.class, details);
        OrderDetailsPanel panel = (OrderDetailsPanel) details.get(0);
        // One line: Pizza, 2 × 15 = 30.00 in column 3.
        assertEquals(1, panel.tm.getRowCount());
        assertEquals("Pizza", panel.tm.getValueAt(0, 0));
        assertEquals("30.00", panel.tm.getValueAt(0, 3));
    }

    @Test
    public void aBillPaidTwoWaysShowsEachPaymentsPartInTheReport() throws Exception {
        MainFrame.handleCode(kiosk, "0000900003");
        button("Raport cumulat").doClick();
        ClientTransactionsPanel report = MainFrame.getTransactionsList(kiosk);
        // the two payment rows of the bill of 46.50, then the balance before the 40 days
        assertEquals(3, report.tm.getRowCount());
        // Both rows belong to the same order, so their order is not fixed. Sorting the texts gives
        // "-20.00" before "-26.50", since '0' sorts before '6'.
        List<String> parts = new ArrayList<>(List.of((String) report.tm.getValueAt(0, 2), (String) report.tm.getValueAt(1, 2)));
        parts.sort(null);
        assertEquals("[-20.00 (Numerar), -26.50 (Cont client)]", parts.toString());
    }
    @Test
    public void thePasswordButtonStoresTheNewPasswordsDigest() throws Exception {
        MainFrame.handleCode(kiosk, "0000900001");
        List<String> messages = new ArrayList<>();
        // The thread fills each PasswordDialog whose cancel flag is still set, and records and
        // closes any other showing dialog as the result message. It stops once a message is
        // recorded.
        Thread user = new Thread(() -> {
            while (messages.isEmpty()) {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    // Clearing cancel during the fill means later passes skip a dialog that is
                    // already filled and do not type into it twice.
                    if (w instanceof PasswordDialog && w.isShowing() && ((PasswordDialog) w).cancel) {
                        List<Component> fields = new ArrayList<>();
                        collect(w, javax.swing.JPasswordField.class, fields);
                        SwingUtilities.invokeLater(() -> {
                            ((javax.swing.JPasswordField) fields.get(0)).setText("parola1");
                            ((javax.swing.JPasswordField) fields.get(1)).setText("parola1");
                            ((PasswordDialog) w).cancel = false;
                            List<Component> ok = new ArrayList<>();
                            collect(w, javax.swing.JButton.class, ok);
                            ((javax.swing.JButton) ok.get(0)).doClick();
                        });
                    } else if (w instanceof javax.swing.JDialog && w.isShowing() && !(w instanceof PasswordDialog)) {
                        List<Component> panes = new ArrayList<>();
                        collect(w, javax.swing.JOptionPane.class, panes);
                        messages.add(String.valueOf(((javax.swing.JOptionPane) panes.get(0)).getMessage()));
                        SwingUtilities.invokeLater(() -> ((javax.swing.JDialog) w).dispose());
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        user.start();
        // The helper thread answers the dialogs; join waits up to 10 seconds for it to record the
        // message.
        button("Parola acces online").doClick();
        user.join(10000);
        assertEquals("[Parola a fost schimbata]", messages.toString());
        // The digest is recomputed with SHA-512, 100 iterations and a fixed salt. A fixed salt
        // makes the digest repeatable, so the stored value can be compared for equality.
        org.jasypt.digest.StandardStringDigester digester = new org.jasypt.digest.StandardStringDigester();
        digester.setAlgorithm("SHA-512");
        digester.setIterations(100);
        digester.setSaltGenerator(new FixedSaltGenerator("CHANGE_ME"));
        try (Connection c = ConnectionFactory.getInstance().createConnection(10); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("select password from persoane_fizice pf join clienti c on c.idpersfizica = pf.id where c.id = "
                        + depositClient)) {
            rs.next();
            assertEquals(digester.digest("parola1"), rs.getString(1));
        }
    }
}
