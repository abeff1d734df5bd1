package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;

/**
 * The tables of the locations as buttons, a tab per location, each coloured by its order
 * (getRowColors: the background, then the border) and opening the table's order screen, with the
 * colours' legend underneath. A free table stands for an order with id -1.
 */
public class BaseOrderView extends JPanel {
    protected final RestLogic logic;
    protected final TouchMain2 main;
    protected final Vector locations;
    private final JTabbedPane tabs = new JTabbedPane();

    public BaseOrderView(RestLogic logic, TouchMain2 main, Vector locations) {
        super(new BorderLayout());
        this.logic = logic;
        this.main = main;
        this.locations = locations;
        add(tabs, BorderLayout.CENTER);
        add(createStatusLegendPanel(), BorderLayout.SOUTH);
    }

    protected JPanel createStatusLegendPanel() {
        return new ColorLegendPanel(new String[] {"Libera", "Ocupata", "Nota tiparita"},
                new Color[] {Color.GREEN, Color.ORANGE, Color.RED}, 1);
    }

    // culoarea unui utilizator (pe tablete): mereu aceeasi pentru el, alta pentru ceilalti
    public static Color getUserColor(Waiter waiter) {
        // Multiples of 0.618034 spread ids around the hue circle: id 1 gives 0.618, id 2 0.236, id
        // 3 0.854.
        return Color.getHSBColor((waiter.id * 0.618034f) % 1f, 0.5f, 0.95f);
    }

    /** Free green, open orange, bill printed red; the border is blue on the waiter's own orders. */
    public Color[] getRowColors(Order order, Waiter waiter) {
        // A negative id is a free table, checked before the bill state.
        Color state = order.getId() < 0 ? Color.GREEN : order.isLaPlata() ? Color.RED : Color.ORANGE;
        // Only a real order whose user is the waiter counts as own.
        boolean own = waiter != null && order.getId() >= 0 && order.getUser() == waiter.id;
        return new Color[] {state, own ? Color.BLUE : Color.WHITE};
    }

    /** Draws the tables again with the states of their orders. */
    public void refresh() {
        // The tab is remembered and chosen again if it still exists after the rebuild.
        int selected = tabs.getSelectedIndex();
        tabs.removeAll();
        for (Object o : locations) {
            Location2 location = (Location2) o;
            JPanel panel = new JPanel(new GridLayout(0, 6, 6, 6));
            for (DeviceGroup table : logic.getTables(location.id)) {
                Order order = logic.findOrderByTable(table);
                // A table with no order is drawn as a free Order with id -1.
                Color[] colors = getRowColors(order != null ? order : new Order(-1, table.id, -1), main.getWaiter());
                JButton button = new JButton(table.number);
                button.setBackground(colors[0]);
                button.setBorder(BorderFactory.createLineBorder(colors[1], 4));
                // Each button opens its own table through main.
                button.addActionListener(e -> main.showTable(table));
                panel.add(button);
            }
            tabs.addTab(location.description, new JScrollPane(panel));
        }
        if (selected >= 0 && selected < tabs.getTabCount()) {
            tabs.setSelectedIndex(selected);
        }
    }
}
