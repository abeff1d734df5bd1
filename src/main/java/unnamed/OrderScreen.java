package unnamed;


import java.awt.Component;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Order;

/**
 * The order screen of a table (or a hotel room): the order, its lines, the ones not yet sent to
 * preparation (the pre-sales), the client and his balance, the keypad's quantity; the lines are
 * saved as they are added and leave for the kitchen with "Marcaj". BaseOrderPanel lays it out.
 */
public class OrderScreen extends OrderWindow {
    public TouchMain2 main;
    public Waiter waiter;
    public final ScaleQuantityLabel kp = new ScaleQuantityLabel(Messages.cantitate);
    public final JButton marcaj = new JButton(Messages.marcaj);
    public final JButton optiuni = new JButton(Messages.optiuni);
    public JComboBox clienti = new JComboBox();
    public final JTabbedPane tabs = new JTabbedPane();
    // the lines not yet sent to preparation
    public final Vector<Item2> preSales = new Vector<Item2>();
    // return mode: the products picked are taken back (negative quantities)
    public boolean isRetur;
    public boolean insideMenu;
    public boolean readFromCantar;
    // lines of the same product shown as one
    public boolean cumulateSales;
    // the client (of a shared order) whose lines are shown, -1 all
    public int clientFilter = -1;
    public boolean deleteAllPlateau;
    public boolean refreshOrderSalesAtClient;
    protected final Lines preTm = new Lines();
    protected final JLabel header = new JLabel();
    protected final JLabel totals = new JLabel();
    protected final JLabel protocolLabel = new JLabel();
    protected final JLabel balance = new JLabel();
    protected final JPopupMenu options = new JPopupMenu();
    // the tray the products go on, -1 none
    protected int platouId = -1;
    // a hotel room's stay (calendar id, -1 none); while a room is moved, the room it leaves and its stay
    public int idCalendar = -1;
    public DeviceGroup transferSource;
    public int calendarSource = -1;

    public Order createOrder() {
        // Needs a waiter; a null waiter throws here.
        return logic.createOrder(table, waiter.id);
    }

    public void ensureOrder() {
        if (order == null) {
            // Called before anything is saved, so the first product on a free table creates the
            // order.
            order = createOrder();
        }
    }

    /** The table's open order (none yet when it is free) for the waiter. */
    public void openTable(DeviceGroup t, Waiter w) {
        openOrder(t, w, logic.findOrderByTable(t));
    }

    public void openOrder(DeviceGroup t, Waiter w, Order o) {
        table = t;
        waiter = w;
        order = o;
        // Return mode never carries over from the previous table.
        isRetur = false;
        kp.clear();
        // A null waiter leaves the table name followed by an empty " - ".
        header.setText(logic.getTableName(t.number, t.sectionName) + " - " + (w == null ? "" : w.name));
        refreshOrder();
    }

    /** The order as saved, and its lines. */
    public void refreshOrder() {
        if (order != null) {
            // Reloaded by id so that the bill, paid and protocol states match what is saved before
            // the buttons are set.
            order = logic.getOrder(order.getId());
        }
        // Lines, then totals, then labels and buttons; each step reads the order reloaded above.
        refreshSales();
        refreshTotals();
        showOrder(order);
    }

    @Override
    public void refresh() {
        refreshOrder();
    }

    public void reloadOrder() {
        ensureOrder();
        refreshOrder();
    }

    /** The lines of the order; the pre-sales are those not yet sent. */
    public void refreshSales() {
        // With no order the tables are emptied rather than queried.
        Vector lines = order == null ? new Vector()
                : logic.loadSales(order.getId(), cumulateSales, -1, new OrderQuery(), clientFilter);
        orderTm.setRows(lines);
        // Rebuilt from scratch on each load, so lines that were sent in the meantime drop out.
        preSales.clear();
        for (Object o : lines) {
            if (!((Item2) o).printed) {
                preSales.add((Item2) o);
            }
        }
        // The table gets a copy, so later changes to preSales show only after showPreSales.
        preTm.setRows(new Vector(preSales));
    }

    public void showPreSales() {
        preTm.setRows(new Vector(preSales));
    }

    public void showOrder(Order o) {
        refreshProtocol();
        refreshButtons();
        refreshClientBalance();
    }

    public void refreshTotals() {
        // With no order the total reads 0.
        totals.setText(Messages.total + " " + MoneyFormat.format(order == null ? 0 : logic.getOrderTotal(order, -1)));
    }

    public void updateTotals() {
        refreshTotals();
    }

    public void refreshView() {
        refreshTotals();
        revalidate();
        repaint();
    }

    public void clearInput() {
        kp.clear();
    }

    public JPopupMenu getOptionsMenu() {
        return options;
    }

    public void refreshProtocol() {
        protocolLabel.setText(order != null && order.isProtocol() ? Messages.protocol : "");
        protocolLabel.setForeground(ColorPalette.PROTOCOL);
    }

    /** After the bill only editAfterBill lets lines be added and sent. */
    public void refreshButtons() {
        // Enabled when there is no order yet, or when the order is neither at the bill nor paid.
        marcaj.setEnabled(order == null || !(order.isLaPlata() || order.isIncasat()) || config.editAfterBill);
    }

    /** The client of the order and the balance of his accounts. */
    public void refreshClientBalance() {
        // An idClient of 0 or below means no client, so the balance label is blank.
        if (order == null || order.getIdClient() <= 0) {
            balance.setText("");
            return;
        }
        Client client = AccountService.getInstance().getClient(order.getIdClient());
        double sum = 0;
        for (AccountEntry2 entry : ClientLogic.getInstance().getAccountEntries(order.getIdClient(), -1)) {
            // The balance is the plain sum of the amounts; with no entries it is 0.
            sum += entry.amount;
        }
        balance.setText((client == null ? "" : client + " ") + Messages.sold + " " + MoneyFormat.format(sum));
    }

    /** The value of the selected lines. */
    public void selectionChanged() {
        double sum = 0;
        for (Object o : orderTm.getRows()) {
            if (((Item2) o).selected) {
                sum += ((Item2) o).getTotal();
            }
        }
        // The label is reset first, so the bracketed sum never stacks up over repeated calls. For
        // example, selected lines of 20 and 15 add 35 in brackets.
        refreshTotals();
        totals.setText(totals.getText() + " (" + MoneyFormat.format(sum) + ")");
    }

    /** The product goes on the order at the price (below 0: its list price), saved but not sent. */
    public void addProduct(Product product, double quantity, double price, Frame parent, String note) {
        // The item below needs order.getId(), so this must come before it.
        ensureOrder();
        if (isRetur) {
            // In return mode, 2 becomes -2.
            quantity = -quantity;
        }
        // A price of exactly 0 is used as given, so the product is sold at 0 and not at its list
        // price.
        Item2 item = price < 0
                ? logic.createItemAtListPrice(product, quantity, note, -1, platouId, waiter.id, -1, System.currentTimeMillis(), 0)
                : logic.createItem(product, quantity, note, -1, platouId, -1, System.currentTimeMillis(), price, 0);
        item.orderId = order.getId();
        // Saved unprinted, so the line stays a pre-sale until it is sent.
        logic.saveSale(item, waiter.id, 0);
        refreshOrder();
    }

    /** A quantity of a line taken back; a line sent to preparation only after a confirmation. */
    void returnItem(double quantity, Component parent, Item2 item) {
        // Lines not yet sent go back without a question.
        if (item.printed && !Dialogs.confirmDialog(parent, Messages.retur + " " + item.productName, Messages.confirmare)) {
            return;
        }
        logic.returEntry(order, item, waiter, "", quantity, table);
        refreshOrder();
    }

    /** The lines of the item's tray taken back in the proportion of the quantity to the item's. */
    public void deletePlateau(double quantity, Component parent, Item2 item) {
        // Returning 1 of a tray line of quantity 2 gives 0.5, so a tray line of 4 returns 2. The
        // item's quantity must not be 0.
        double part = quantity / item.quantity;
        // Walks a copy, so the loop is unaffected if the rows change meanwhile.
        for (Object o : new Vector(orderTm.getRows())) {
            Item2 line = (Item2) o;
            // Every line with the same platouId, including the item itself when it is among the
            // rows.
            if (line.platouId == item.platouId) {
                logic.returEntry(order, line, waiter, "", line.quantity * part, table);
            }
        }
        refreshOrder();
    }

    /** The code of the client's card, read by the card reader or typed. */
    public String readClientCode() {
        AppSettings3 s = AppSettings3.getInstance();
        AuthCodeDialog dialog = new AuthCodeDialog(MainWindow.frame, s.cardReaderPort, s.cardReaderPrefix, s.cardReaderSuffix,
                s.cardReaderLength);
        dialog.setVisible(true);
        return dialog.codAutentificare;
    }

    /** The card's client and promotion go on the order. */
    public void applyCard(Component parent, CardRecord card) {
        // With no card nothing changes and no order is created.
        if (card == null) {
            return;
        }
        ensureOrder();
        logic.applyCard(order, card.clientId, card.promotionId);
        refreshOrder();
    }

    /** The product sold alone to the client at the amount, its fiscal receipt printed; false if not. */
    public static boolean printFiscalReceipt(Component parent, int productId, double amount, DeviceGroup table, int waiterId,
            int clientId) {
        // The receipt is always paid with the default payment type from the settings.
        PaymentType type = TipPlataService.getInstance().findById(AppSettings3.getInstance().defaultPaymentTypeId);
        if (RestLogic.getInstance().printAccountTopUpReceipt(productId, amount, table, waiterId, clientId, type)) {
            return true;
        }
        // The error is shown here, so callers only need to check for false.
        Dialogs.errorDialog(parent, Messages.operatieEsuata, Messages.nuPotContinua);
        return false;
    }

    static void addProductAtPrice(OrderScreen screen, Product product, double price, Component parent, String note) {
        // The quantity is always 1. MainWindow.frame is used as the parent, not the given
        // component.
        screen.addProduct(product, 1, price, MainWindow.frame, note);
    }

    /** The room to move is marked: the rooms come back for the new one to be picked. */
    public void showTransferMode() {
        main.showTables();
    }

    // the room is moved: the next transfer starts afresh
    static void clearTransferSource(OrderScreen screen) {
        screen.transferSource = null;
    }

    static void returnLine(OrderScreen screen, double quantity, Component parent, Item2 item, int row) {
        screen.returnItem(quantity, parent, item);
    }
}
