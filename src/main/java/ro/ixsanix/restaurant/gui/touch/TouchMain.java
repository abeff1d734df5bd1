package ro.ixsanix.restaurant.gui.touch;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;
import unnamed.AppSettings;
import unnamed.AuthManager;
import unnamed.BaseFrame;
import unnamed.DeviceGroup;
import unnamed.Location2;
import unnamed.OrderPanel2;
import unnamed.StringUtils;
import unnamed.Waiter;

/**
 * The waiter's touch screen: the tables of each location, coloured by state (free green, open
 * orange, bill printed red); a table opens its order in the order panel (OrderPanel2). The waiter
 * logs in with his password on the first table he opens and stays until Logout.
 */
public class TouchMain extends BaseFrame {
    private final RestLogic logic = RestLogic.getInstance();
    private final CardLayout cards = new CardLayout();
    private final JTabbedPane locations = new JTabbedPane();
    public OrderPanel2 orderPanel;
    Waiter waiter;
    DeviceGroup table;

    @Override
    public void doStuff() {
        setLayout(cards);
        Vector<String> sections = StringUtils.split(AppSettings.getInstance().getString("touchSections", ""), ',');
        orderPanel = new OrderPanel2(logic, this, sections);
        add(locations, "tables");
        add(orderPanel, "order");
        reset();
    }

    /** Redraws the tables with their states. */
    @Override
    public void reset() {
        int selected = locations.getSelectedIndex();
        locations.removeAll();
        for (Location2 location : logic.listLocations(1)) {
            JPanel panel = new JPanel(new GridLayout(0, 6, 6, 6));
            for (DeviceGroup t : logic.getTables(location.id)) {
                Order order = logic.findOrderByTable(t);
                JButton button = new JButton(t.number);
                button.setBackground(order == null ? Color.GREEN : order.isLaPlata() ? Color.RED : Color.ORANGE);
                button.addActionListener(e -> openTable(t));
                panel.add(button);
            }
            locations.addTab(location.description, new JScrollPane(panel));
        }
        if (selected >= 0 && selected < locations.getTabCount()) {
            locations.setSelectedIndex(selected);
        }
    }

    /** Opens the table's order (or an empty one, made at the first line) for the logged waiter. */
    public void openTable(DeviceGroup t) {
        if (waiter == null && (waiter = AuthManager.getInstance().authenticate(this, "")) == null) {
            return;
        }
        table = t;
        orderPanel.loadTableOrder(t, waiter, logic.findOrderByTable(t));
        cards.show(this, "order");
    }

    public void showTables() {
        reset();
        cards.show(this, "tables");
    }

    public void logout() {
        waiter = null;
        showTables();
    }

    /** After the bill: the lines not yet sent go to the kitchen, the tables come back. */
    public void sendOrder(Order order) {
        logic.sendOrder(order, table, orderPanel.getSales());
        showTables();
    }

    /** Shows the order again as it is saved. */
    public void refresh(Order order) {
        if (table != null) {
            orderPanel.loadTableOrder(table, waiter, order == null ? null : logic.getOrder(order.getId()));
        }
    }
}
