package unnamed;


import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.store.cl.OrdersImpl;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Order;
import ro.prinezo.utils.noarch.Logger;

/**
 * The order screen of a hotel room (the rooms tab): the room's services, line by line or
 * cumulated by product, paid by product with the payment-type buttons ("Plati", PaymentActions)
 * or invoiced to the guest or to the agency chosen ("Factura", InvoiceActionListener); "Mutare
 * camera" moves the room's order and stay to another room (RoomTransferListener).
 */
public class HotelOrderPanel extends BaseOrderPanel {
    public boolean cumulat;
    public final JButton desfasuratButton = new JButton("Cumulat");
    public final JComboBox agentii = new JComboBox();
    public PaymentPanel platiPanel;

    public HotelOrderPanel(RestLogic logic, TouchMain2 main, AppSettings3 settings, Vector tables, String callerId) {
        super(logic, main, settings, tables, false, false, callerId);
    }

    @Override
    public void doStuff() {
        super.doStuff();
        // The total is computed each time it is asked for. It is 0 with no order open and is
        // limited by clientFilter.
        platiPanel = new PaymentPanel(new PaymentActions(this), () -> order == null ? 0 : logic.getOrderTotal(order, clientFilter));
        desfasuratButton.addActionListener(new CumulatToggleListener(this));
        JButton plati = new JButton("Plati");
        plati.addActionListener(new OrderComponentListener(this, platiPanel));
        JButton factura = new JButton(Messages.factura);
        factura.addActionListener(new InvoiceActionListener(this, this));
        JButton mutare = new JButton("Mutare camera");
        mutare.addActionListener(new RoomTransferListener(this, this));
        Dialogs.replaceItemsForCombo(agentii, AccountService.getCompanies(), true);
        JPanel hotel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        hotel.add(desfasuratButton);
        hotel.add(plati);
        hotel.add(factura);
        hotel.add(mutare);
        hotel.add(new JLabel("Agentie"));
        hotel.add(agentii);
        // The hotel buttons sit below the base panel's content.
        add(hotel, BorderLayout.SOUTH);
    }

    /** The room's order, and the stay of the room now. */
    @Override
    public void openOrder(DeviceGroup t, Waiter w, Order o) {
        super.openOrder(t, w, o);
        // With no order, the stay is looked up for order id -1. t.id is unboxed, so it must not be
        // null.
        RoomStay stay = RoomManager.getInstance().findStay(o == null ? -1 : o.getId(), t.id.intValue());
        // -1 when the room has no stay.
        idCalendar = stay == null ? -1 : stay.id;
    }

    /** The lines, with the paid ones marked. */
    @Override
    public void refreshSales() {
        super.refreshSales();
        if (order != null) {
            // Paid marks come from the order's payments. The whole table is redrawn because any
            // row may have changed.
            Set<Integer> paid = logic.getPaidSaleIds(order.getId());
            for (Object o : orderTm.getRows()) {
                ((Item2) o).paid = paid.contains(((Item2) o).getId());
            }
            orderTm.fireTableDataChanged();
        }
    }

    /** The room's lines again, cumulated by product or not. */
    public void refreshOrderItems() {
        // The base panel's cumulateSales follows cumulat before the lines are loaded again.
        cumulateSales = cumulat;
        refreshOrder();
    }

    /** Online orders reach the rooms from no source in this program, so none are imported. */
    public void importOnlineOrders() {
    }

    /** After a payment: the keypad cleared, the lines and the amounts paid shown again. */
    public void onPaymentDone() {
        // The keypad is cleared so no amount from the payment is left in it.
        kp.clear();
        refreshOrderItems();
        platiPanel.refresh();
    }

    /** The payment types listed in the setting (ids, comma separated) are shown; all when it is empty. */
    public static boolean isPaymentTypeAllowed(PaymentType type, String setting) {
        // An empty setting allows every type; otherwise the type's id must be listed, e.g. "1,3"
        // allows ids 1 and 3.
        Vector<String> ids = StringUtils.split(AppSettings.getInstance().getString(setting, ""), ',');
        return ids.isEmpty() || ids.contains(String.valueOf(type.id));
    }

    // the component (the payments panel) in a dialog over the screen
    static void showInDialog(HotelOrderPanel panel, Component component) {
        // Only the payments panel is refreshed before it is shown, so its amounts are current.
        if (component == panel.platiPanel) {
            panel.platiPanel.refresh();
        }
        // The component must be a JComponent, or the cast fails.
        JDialog dialog = Dialogs.getJDialog((JComponent) component, SwingUtilities.getWindowAncestor(panel), "", 1.5);
        dialog.setVisible(true);
    }

    /**
     * The lines on screen (all) and those the action takes (selected): the ones ticked, or all when
     * none is, that the filter lets through, each warning confirmed; total is their value.
     */
    static void selectLines(HotelOrderPanel panel, Vector all, Vector selected, Amount total, ItemFilter filter) {
        // Appends to all, so lines the caller already put there are looked at too.
        all.addAll(panel.orderTm.getRows());
        // When no line is ticked, every line is a candidate.
        boolean ticked = false;
        for (Object o : all) {
            ticked |= ((Item2) o).selected;
        }
        for (Object o : all) {
            Item2 item = (Item2) o;
            if ((item.selected || !ticked) && filter.isSelectable(item)) {
                String warning = filter.getSelectionWarning(item);
                // A declined warning leaves out only that line; the others still go.
                if (warning == null || Dialogs.confirmDialog(panel, warning, Messages.atentie)) {
                    selected.add(item);
                    // total is added to, never reset, so the caller starts it at the value it
                    // wants.
                    total.amount += item.getTotal();
                }
            }
        }
        // An empty table gives no error; only lines that exist with none taken do.
        if (selected.isEmpty() && !all.isEmpty()) {
            Dialogs.errorDialog(panel, filter.getNoneSelectableMessage(), Messages.nuPotContinua);
        }
    }

    /** The order's saved lines behind the lines taken: themselves, or, cumulated, each product's lines. */
    static Vector savedLinesOf(HotelOrderPanel panel, int orderId, Vector selected) {
        if (!panel.cumulat) {
            // Not cumulated: the rows on screen are the saved lines themselves, copied.
            return new Vector(selected);
        }
        // A cumulated row stands for many saved lines. Each saved line gets its paid mark as on
        // screen before matching on product, paid and invoiced.
        Set<Integer> paid = panel.logic.getPaidSaleIds(orderId);
        Vector lines = new Vector();
        for (Item2 line : panel.logic.loadSales(orderId, false, -1, new OrderQuery(), panel.clientFilter)) {
            line.paid = paid.contains(line.getId());
            for (Object o : selected) {
                Item2 s = (Item2) o;
                if (s.productId == line.productId && s.paid == line.paid && s.invoiced == line.invoiced) {
                    lines.add(line);
                    // The break keeps a saved line from being added twice when two taken rows
                    // match it.
                    break;
                }
            }
        }
        return lines;
    }

    // the lines that go on the receipt
    static Vector receiptLines(Vector lines) {
        // A copy, so changing the receipt list leaves the lines untouched.
        return new Vector(lines);
    }

    // the guest's address
    static String guestAddress(HotelOrderPanel panel) {
        Client client = panel.order == null ? null : AccountService.getInstance().getClient(panel.order.getIdClient());
        // Empty when there is no order or its client is not found.
        return client == null ? "" : client.getAddressAsString();
    }

    // how the lines were paid: "<payment type>=<amount>" per type, separated by ";"
    static String paymentSummary(HotelOrderPanel panel, Vector lines) {
        Vector<Integer> ids = new Vector<Integer>();
        for (Object o : lines) {
            ids.add(((Item2) o).getId());
        }
        Map<String, Double> byType = new LinkedHashMap<String, Double>();
        // No lines means no query and an empty summary.
        if (ids.isEmpty()) {
            return "";
        }
        try {
            Hashtable<Integer, AmountEntry> paid = OrdersImpl.loadPaymentsBySales(ids, ConnectionPool.getInstance().getConnection().connection);
            // Commits after the read and always closes. A failed load is only logged and gives an
            // empty summary.
            panel.logic.db.commit();
            for (AmountEntry e : paid.values()) {
                // Payments of one type are summed, e.g. cash 10 and cash 5 make one cash entry of
                // 15; types keep the order first met.
                byType.merge(e.name, e.amount, Double::sum);
            }
        } catch (SQLException e) {
            Logger.logException(panel, e);
        } finally {
            panel.logic.db.close();
        }
        StringBuilder line = new StringBuilder();
        for (Map.Entry<String, Double> e : byType.entrySet()) {
            // The separator goes only between entries, so there is no leading or trailing ';'.
            line.append(line.length() > 0 ? ";" : "").append(e.getKey()).append('=').append(MoneyFormat.format(e.getValue()));
        }
        return line.toString();
    }

    // the client (of a shared order) a payment is for: the one shown, else the first
    static int payingClient(int clientFilter) {
        // A negative filter (no client shown) becomes client 0.
        return clientFilter < 0 ? 0 : clientFilter;
    }
}
