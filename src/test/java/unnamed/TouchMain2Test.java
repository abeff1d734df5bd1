/*
 * Puts a location, a table, a section with a product at 12.5, a waiter and the printer settings in
 * place through data(), then loads the settings and swaps in a recording cash register. It builds
 * the second touch screen once and logs the waiter in. Before each test, freeTable closes open
 * orders and opens the table again, so every test starts on a fresh order in the shared panel.
 * Dialogs are answered by background threads (login, answers, onDialog) that poll
 * Window.getWindows every 100 ms and act through invokeLater. These threads start before the
 * action that shows the dialog, because that action blocks the test until the dialog closes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import printer.PrinterStandIn;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * The second touch screen: a table's order screen, its lines from the keypad and the products, the
 * kitchen ticket, the bill and the payment, and the jobs of its options.
 */
public class TouchMain2Test {

    /**
     * Shared by every test; its jobs list holds what reached the printer port.
     */
    static PrinterStandIn printer;
    /**
     * Shared across tests, so payments and cash accumulate; cashGoesIntoTheRegister therefore
     * compares against the value before.
     */
    static RestLogicOrderTest.RecordingRegister register = new RestLogicOrderTest.RecordingRegister();
    static TouchMain2 screen;
    static BaseOrderPanel panel;

    /**
     * Ids returned by data()'s inserts; later queries and settings key on these ids, not on
     * labels.
     */
    static int location, table, section, product;

    /** A location with table "T<suffix>", a section printing on the stand-in, a product at 12.5. */
    static Product data(String suffix, PrinterStandIn printer) throws Exception {
        TestDb.open();
        // a run before left its own location and section under the same names: they go first
        String tables = "(select t.id from tables t join locations l on t.id_locatie = l.id where l.name = 'Salon " + suffix + "')";
        String products = "(select p.id from products p join subcategories s on p.id_subcategory = s.id join categories c on s.id_category = c.id"
                + " where c.label = 'Bar " + suffix + "')";
        TestDb.sql("delete from sales where id_order in (select id from orders where id_table in " + tables + ");"
                + " delete from orders where id_table in " + tables + "; delete from tables where id in " + tables + ";"
                + " delete from locations where name = 'Salon " + suffix + "'; delete from produse_reteta where id_product in " + products + ";"
                + " delete from products where id in " + products + "; delete from subcategories where id_category in"
                + " (select id from categories where label = 'Bar " + suffix + "'); delete from categories where label = 'Bar " + suffix + "'");
        // its rows by the ids they got: another test's rows may hold higher ids
        location = TestDb.id("insert into locations(name, tip) values ('Salon " + suffix + "', 1) returning id");
        table = TestDb.id("insert into tables(label, id_locatie) values ('T" + suffix + "', " + location + ") returning id");
        section = TestDb.id("insert into categories(label, status) values ('Bar " + suffix + "', 1) returning id");
        int sub = TestDb.id("insert into subcategories(label, id_category) values ('Ceai', " + section + ") returning id");
        product = TestDb.id("insert into products(label, id_subcategory) values ('Ceai " + suffix + "', " + sub + ") returning id");
        // The 12.5 price makes an order of 2 worth 25 and an order of 1 worth 12.5.
        TestDb.sql("insert into produse_reteta(id_product, sell_price) values (" + product + ", 12.5)");
        TestDb.sql("insert into users(name, password, login) values ('Ospatar " + suffix + "', 'pw', 'osp" + suffix + "')");
        // Deleted first so the insert leaves exactly one row per name.
        TestDb.sql("delete from settings where name in ('printer', 'printer_" + section + "')");
        // Both the section's own printer key and the general printer point at the printer's port,
        // so kitchen tickets land in its jobs.
        TestDb.sql("insert into settings(name, value) values ('printer_" + section + "', '127.0.0.1:" + printer.port()
                + "'), ('printer', '127.0.0.1:" + printer.port() + "')");
        Product p = ProductCatalog.getInstance().getProduct(product);
        return p;
    }

    /** Answers the next login dialog with the user and password. */
    static void login(String user, String password) {
        new Thread(() -> {
            // Up to 100 tries at 100 ms, about 10 s; it answers only the first showing dialog
            // titled Autentificare and then stops.
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && "Autentificare".equals(((JDialog) w).getTitle())) {
                        SwingUtilities.invokeLater(() -> {
                            List<JTextField> fields = Screens.all((JDialog) w, JTextField.class);
                            fields.get(0).setText(user);
                            ((JPasswordField) fields.get(1)).setText(password);
                            Screens.button((JDialog) w, "OK").doClick();
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
    }

    @BeforeClass
    public static void data() throws Exception {
        printer = new PrinterStandIn(0);
        printer.start();
        data("H7", printer);
        // a run before left its products of these codes, out of reach of data() once their section was deleted
        TestDb.sql("delete from products where cod in (9907, 9908)");
        // Two more products in the Ceai subcategory with codes 9908 and 9907, which the settings
        // below name as the difference and tips products.
        TestDb.sql("insert into products(label, id_subcategory, cod) select 'Diferenta H7', id_subcategory, 9908 from products where id = "
                + product + "; insert into products(label, id_subcategory, cod) select 'Tips H7', id_subcategory, 9907 from products where id = " + product
                + "; delete from settings where name in ('deleteFromTable', 'maxCashMovement', 'tipsProductCode', 'differenceProductCode');"
                + " insert into settings(name, value) values ('deleteFromTable', 'true'), ('maxCashMovement', '500'), ('tipsProductCode', '9907'),"
                + " ('differenceProductCode', '9908')");
        TestDb.sql("delete from tip_cont_client where id_key in (select id from keys where label = 'ContH7');"
                + " delete from messages where id_key in (select id from keys where label = 'ContH7'); delete from keys where label = 'ContH7'");
        // An account type whose key reads Cont H7 in language 1; account() and the option labels
        // look it up by that text.
        TestDb.sql("insert into keys(label) values ('ContH7'); insert into messages(id_key, id_lang, label) select id, 1, 'Cont H7' from keys where label = 'ContH7';"
                + " insert into tip_cont_client(id_key) select id from keys where label = 'ContH7'");
        AppSettings3.apply(AppSettings.load());
        // Set before the screen is built so every payment and cash move reaches the recording
        // register.
        RestLogic.getInstance().cashRegister = register;
        screen = new TouchMain2();
        SwingUtilities.invokeAndWait(() -> {
            screen.doStuff();
            // Logs in on the event thread as the waiter data() created, with password pw.
            screen.onLogin(AuthManager.getInstance().login("ospH7", "pw"));
        });
        panel = Screens.all(screen, BaseOrderPanel.class).get(0);
    }

    /**
     * The look and feel's own Yes text, which is the label on the JOptionPane button.
     */
    static final String YES = javax.swing.UIManager.getString("OptionPane.yesButtonText");

    /**
     * Answers the next dialogs in turn, a pair per dialog: the text typed in its first field (null
     * none) and the button pressed (null: Enter in the field).
     */
    static void answers(String... steps) {
        new Thread(() -> {
            java.util.Set<Window> seen = new java.util.HashSet<>();
            // Steps are consumed in pairs: answers(null, "OK", "50", "OK") presses OK on the first
            // dialog, then types 50 in the second and presses OK.
            for (int step = 0; step < steps.length; step += 2) {
                String text = steps[step], button = steps[step + 1];
                JDialog dialog = null;
                for (int i = 0; i < 100 && dialog == null; i++) {
                    for (Window w : Window.getWindows()) {
                        // seen.add succeeds only for a window not taken before, so a dialog still
                        // showing after its answer is not picked for the next step.
                        if (w instanceof JDialog && w.isShowing() && seen.add(w)) {
                            dialog = (JDialog) w;
                        }
                    }
                    sleep(100);
                }
                JDialog d = dialog;
                SwingUtilities.invokeLater(() -> {
                    List<JTextField> fields = Screens.all(d, JTextField.class);
                    if (text != null) {
                        fields.get(0).setText(text);
                    }
                    if (button == null) {
                        // Fires the field's action listeners as Enter would.
                        fields.get(0).postActionEvent();
                    } else {
                        Screens.button(d, button).doClick();
                    }
                });
            }
        }).start();
    }

    static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static void option(String label) throws Exception {
        // Only the menu's direct items are searched, and the text must match exactly.
        for (java.awt.Component c : panel.getOptionsMenu().getComponents()) {
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(label)) {
                SwingUtilities.invokeAndWait(((JMenuItem) c)::doClick);
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    static void orderCeai(String quantity) throws Exception {
        Screens.press(screen, "TH7");
        // The quantity key is pressed before the product, so the product line is added with that
        // quantity.
        Screens.press(panel, quantity);
        // Walks section, then subcategory, then product, matching each selector button's HTML
        // text.
        for (String level : new String[] {"Bar H7", "Ceai", "Ceai H7"}) {
            // other sections may fill the first pages of the selector: turn them as a user would
            for (int page = 0; page < 50 && Screens.button(panel, "<html><center>" + level + "</center></html>") == null; page++) {
                Screens.press(panel, ">>");
            }
            Screens.press(panel, "<html><center>" + level + "</center></html>");
        }
    }

    @Test
    public void aTableIsServedBilledAndPaid() throws Exception {
        orderCeai("2");
        assertEquals(1, panel.preSales.size());
        // 2 × 12.5 = 25.
        assertEquals(25.0, panel.preSales.get(0).getTotal(), 0.001);
        Screens.press(panel, Messages.marcaj);
        // Leaves time for the kitchen ticket to reach the printer before its last job is read.
        Thread.sleep(300);
        assertTrue(printer.jobs.toString(), printer.jobs.get(printer.jobs.size() - 1).contains("2 x Ceai H7"));
        // After the kitchen ticket the pending lines are empty.
        assertEquals(0, panel.preSales.size());

        Screens.press(panel, Messages.nota);
        assertTrue(panel.order.isLaPlata());
        Screens.press(panel, Messages.incasat);
        // Status 4 is the same value freeTable uses to close orders.
        assertEquals(4, RestLogic.getInstance().getOrder(panel.order.getId()).getStatus());
        assertEquals(25.0, register.payments.get(0).amount, 0.001);
        assertEquals("1", register.payments.get(0).ecrMapping);
    }

    /** 10 of the 25 paid by card (as a handheld enters it): "Incasat" pays and stores the rest on the first payment type. */
    @Test
    public void theRestOfTheBillIsStoredAsTheReceiptPaysIt() throws Exception {
        orderCeai("2");
        Screens.press(panel, Messages.marcaj);
        Screens.press(panel, Messages.nota);
        int order = panel.order.getId();
        // A payment of type 2 for 10 of the 25; Incasat stores the other 15 under payment type 1,
        // and the register sees the two in that order.
        RestLogic.addPayment(panel.order, new PaymentRequest(2, 10, "2", "Card", "", 0));
        Screens.press(panel, Messages.incasat);
        assertEquals(25, sum("select sum(suma) from rest_incasari where id_order = " + order), 0.001);
        assertEquals(15, sum("select sum(suma) from rest_incasari where id_tip_plata = 1 and id_order = " + order), 0.001);
        assertEquals("2 10.0, 1 15.0", register.payments.stream().map(p -> p.ecrMapping + " " + p.amount).collect(java.util.stream.Collectors.joining(", ")));
    }

    @Before
    public void freeTable() throws Exception {
        // Closes every order in status 1 or 5, on any table, so the press opens table TH7 with a
        // new order.
        TestDb.sql("update orders set status = 4 where status in (1, 5)");
        Screens.press(screen, "TH7");
    }

    static double sum(String sql) throws Exception {
        try (java.sql.Statement st = ConnectionFactory.getInstance().createConnection(10).createStatement();
                java.sql.ResultSet rs = st.executeQuery(sql)) {
            // A sum over no rows is SQL NULL, which getDouble returns as 0, the same as when there
            // is no row at all.
            return rs.next() ? rs.getDouble(1) : 0;
        }
    }

    @Test
    public void aLineIsTakenBackFromTheOrder() throws Exception {
        orderCeai("3");
        // A click in column 2 of the first line takes it back; no sales row remains for the order.
        clickCell(linesTable(), 2);
        assertEquals(0, panel.orderTm.getRowCount());
        assertEquals(0, sum("select count(*) from sales where id_order = " + panel.order.getId()), 0);
    }

    @Test
    public void theProtocolFlagGoesOnTheOrder() throws Exception {
        option(Messages.protocol);
        assertTrue(RestLogic.getInstance().getOrder(panel.order.getId()).isProtocol());
    }

    @Test
    public void tipsAreAddedToTheOrder() throws Exception {
        // at the VAT rate of the tips product's subcategory
        TestDb.sql("insert into tva(cota) values (0.09); update subcategories set id_tva = currval('tva_id_seq') where id = (select id_subcategory from products where cod = 9907)");
        orderCeai("1");
        answers("5", "OK");
        option(Messages.tips);
        assertEquals(17.5, RestLogic.getInstance().getOrderTotal(panel.order, -1), 0.001);
        assertEquals("0.09", EditNirPanelTest.query("select cota_tva from sales where id_product = (select id from products where cod = 9907) and id_order = " + panel.order.getId()));
    }

    @Test
    public void aLoyaltyCardPutsItsClientAndPromotionOnTheOrder() throws Exception {
        int client = AccountServiceTest.company("Card H7 SRL");
        // the card is this test's: a run before left it on a client of its own
        TestDb.sql("delete from promotii_clienti where card = '7001'; insert into promotions(label, type, period_type, status) values ('Fidel H7', 1, 1, 1);"
                + " insert into promotii_clienti(id_client, id_promotie, card, card_stop) select " + client + ", max(id), '7001', '7001' from promotions");
        // Types the card number and confirms with Enter.
        answers("7001", null);
        option(Messages.client);
        assertEquals(client, RestLogic.getInstance().getOrder(panel.order.getId()).getIdClient());
        assertTrue(RestLogic.getInstance().getOrder(panel.order.getId()).getIdPromotie() > 0);
    }

    @Test
    public void cashGoesIntoTheRegister() throws Exception {
        double before = register.cash;
        // The first dialog gets the INTRARE button, the second gets 120 and OK.
        answers(null, CashOperation.INTRARE.label, "120", "OK");
        option(Messages.incarcaCasa);
        assertEquals(120, register.cash - before, 0.001);
    }

    static AccountRef account(int client) throws Exception {
        // Reloads the order and puts the client on it, then returns the account type labelled Cont
        // H7.
        panel.reloadOrder();
        RestLogic.getInstance().setClient(panel.order, client, "");
        for (AccountRef a : AccountService.getInstance().getAccounts()) {
            if (a.label.equals("Cont H7")) {
                return a;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void aClientAccountIsToppedUpAndItsDebtSettled() throws Exception {
        int client = AccountServiceTest.company("Cont H7 SRL");
        AccountRef account = account(client);
        // Two dialogs, the second taking the amount 50.
        answers(null, "OK", "50", "OK");
        option(Messages.alimentareCont + " Cont H7");
        assertEquals(50, sum("select sum(valoare) from cont_client where id_client = " + client), 0.001);

        // 50 − 80 leaves a balance of −30; settling it brings the account to 0 and puts 30 on the
        // order.
        ClientLogic.getInstance().addAccountEntry(account.id, client, -80, "consum");
        answers(null, "OK", null, YES);
        option(Messages.sold + " Cont H7");
        assertEquals(0, sum("select sum(valoare) from cont_client where id_client = " + client), 0.001);
        assertEquals(30, RestLogic.getInstance().getOrderTotal(panel.order, -1), 0.001);
    }

    /** With a password asked for top-ups (passwordOnTopUp), a refused login stops the top-up before the old debt is settled. */
    @Test
    public void aRefusedLoginAtTopUpLeavesTheOldDebtAlone() throws Exception {
        int client = AccountServiceTest.company("Datorie H7 SRL");
        // One account row holding −30; after the refused login it must still be the only row.
        ClientLogic.getInstance().addAccountEntry(account(client).id, client, -30, "consum");
        // the login confirmed with no user or password typed; what follows answered "Yes"
        DialogWatcher user = new DialogWatcher(YES);
        // The flag is set on the shared panel, so the finally block resets it for the tests that
        // follow.
        panel.config.authForTopUp = true;
        try {
            option(Messages.alimentareCont + " Cont H7");
        } finally {
            panel.config.authForTopUp = false;
            user.interrupt();
        }
        // Message 1 is the login error that follows the first answered dialog.
        assertTrue(user.messages.toString(), user.messages.get(1).contains("Utilizator sau parola incorecta"));
        assertEquals(1, sum("select count(*) from cont_client where id_client = " + client), 0);
    }

    @Test
    public void theTableGetsAnAuthenticationCode() throws Exception {
        answers("5555", null);
        option(Messages.codAutentificare);
        assertEquals(5555, sum("select cod_autentificare from tables where id = " + panel.table.id), 0);
    }

    /** Does the action on the next dialog shown, on the event thread. */
    static void onDialog(java.util.function.Consumer<JDialog> action) {
        new Thread(() -> {
            // Acts on the first showing dialog, whatever its title, within about 10 s.
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> action.accept((JDialog) w));
                        return;
                    }
                }
                sleep(100);
            }
        }).start();
    }

    static javax.swing.JTable linesTable() {
        // The lines table is the one whose model is orderTm.
        return Screens.all(panel, javax.swing.JTable.class).stream().filter(t -> t.getModel() == panel.orderTm).findFirst().get();
    }

    static void clickCell(javax.swing.JTable table, int column) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            java.awt.Rectangle r = table.getCellRect(0, column, true);
            // Sends only a press on row 0 in the given column.
            table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 1, r.y + 1, 1, false));
        });
    }

    @Test
    public void theBillIsCheckedBeforeItGoesOut() throws Exception {
        orderCeai("1");
        String[] shown = new String[1];
        // Reads the first cell of the check dialog, then disposes it so the press can return.
        onDialog(d -> {
            shown[0] = String.valueOf(Screens.all(d, javax.swing.JTable.class).get(0).getValueAt(0, 0));
            d.dispose();
        });
        Screens.press(panel, Messages.verificareNota);
        assertTrue(shown[0], shown[0].contains("Ceai H7"));
    }

    @Test
    public void aMenuAddsTheProductsTickedAtMenuPrices() throws Exception {
        // A time-based name keeps this menu apart from menus already in the table.
        String name = "Meniu H7 " + System.currentTimeMillis();
        int menu = TestDb.id("insert into meniuri(name) values ('" + name + "') returning id");
        int item = TestDb.id("insert into meniu_items(id_meniu, name) values (" + menu + ", 'Fel H7') returning id");
        // The menu price of 10 replaces the regular 12.5, so the order total is 10.
        TestDb.sql("insert into meniu_produse(id_meniu_item, id_product, price) values (" + item + ", " + product + ", 10)");
        java.util.function.Consumer<JDialog> tick = d -> {
            for (javax.swing.JCheckBox box : Screens.all(d, javax.swing.JCheckBox.class)) {
                box.doClick();
            }
            Screens.button(d, DialogMessages.salveaza).doClick();
        };
        // with other menus active the waiter first picks this one
        onDialog(d -> {
            // On the choice dialog the button with this menu's name is pressed, and tick waits for
            // the next dialog.
            if ("Alegeti".equals(d.getTitle())) {
                Screens.button(d, name).doClick();
                onDialog(tick);
            } else {
                tick.accept(d);
            }
        });
        Screens.press(panel, Messages.meniu);
        assertEquals(10, RestLogic.getInstance().getOrderTotal(panel.order, -1), 0.001);
    }

    @Test
    public void aLineGetsItsServing() throws Exception {
        // References from sales are cleared before the serving row they point to is deleted.
        TestDb.sql("update sales set id_servire = null where id_servire in (select id from servire where servire = 'Fel unu H7');"
                + " delete from servire where servire = 'Fel unu H7'");
        int serving = TestDb.id("insert into servire(servire) values ('Fel unu H7') returning id");
        orderCeai("1");
        // Set up before the click on column 0, which shows the serving choice.
        onDialog(d -> Screens.button(d, "<html><center>&nbsp;<br>Fel unu H7<br>&nbsp;</center></html>").doClick());
        clickCell(linesTable(), 0);
        assertEquals(serving,
                sum("select id_servire from sales where id_order = " + panel.order.getId()), 0);
    }

    @Test
    public void aGroupOrderGetsItsCarNumber() throws Exception {
        // A second order panel on the same logic and settings, opened on the shared table and
        // waiter.
        GroupOrderPanel group = new GroupOrderPanel(RestLogic.getInstance(), screen, AppSettings3.getInstance(), new java.util.Vector(), false, true, "");
        SwingUtilities.invokeAndWait(() -> {
            group.doStuff();
            group.openTable(panel.table, panel.waiter);
        });
        answers("B 123 ABC", "OK");
        // The Auto button asks for the car number, and the answer is stored as the order's
        // details.
        Screens.press(group, "<html><center>Auto<br>&nbsp;</center></html>");
        assertEquals("B 123 ABC", RestLogic.getInstance().getOrder(group.order.getId()).getDetalii());
    }
}
