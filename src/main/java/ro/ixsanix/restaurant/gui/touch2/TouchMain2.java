package ro.ixsanix.restaurant.gui.touch2;

import unnamed.Dialogs;

import java.awt.CardLayout;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;
import unnamed.AppSettings3;
import unnamed.BaseFrame;
import unnamed.BaseOrderPanel;
import unnamed.BaseOrderView;
import unnamed.DeviceGroup;
import unnamed.GroupOrderPanel;
import unnamed.LoginListener;
import unnamed.Messages;
import unnamed.Waiter;

/**
 * The second touch screen: the tables of the locations (the location panel) and the order screen
 * of the table picked, for the user logged in the main window. Subclasses put in their own order
 * screen and location panel (the hotel's rooms).
 */
public class TouchMain2 extends BaseFrame implements LoginListener {
    protected final RestLogic logic = RestLogic.getInstance();
    protected BaseOrderPanel orderPanel;
    protected BaseOrderView locationPanel;
    // the locations shown, and the tables the order screen can switch between
    protected Vector savedLocations;
    protected Vector savedItems;
    // the name the order screen shows
    protected String defaultCallerId = "";
    private final CardLayout cards = new CardLayout();
    Waiter waiter;

    protected void createOrderPanel() {
        AppSettings3 settings = AppSettings3.getInstance();
        orderPanel = settings.groupOrders ? new GroupOrderPanel(logic, this, settings, savedItems, false, true, defaultCallerId)
                : new BaseOrderPanel(logic, this, settings, savedItems, false, true, defaultCallerId);
    }

    protected void createLocationPanel() {
        locationPanel = new BaseOrderView(logic, this, savedLocations);
    }

    @Override
    public void doStuff() {
        savedLocations = logic.listLocations(1);
        savedItems = new Vector();
        for (Object l : savedLocations) {
            savedItems.addAll(logic.getTables(((unnamed.Location2) l).id));
        }
        createLocationPanel();
        createOrderPanel();
        orderPanel.doStuff();
        setLayout(cards);
        add(locationPanel, "tables");
        add(orderPanel, "order");
        showTables();
    }

    @Override
    public void onLogin(Waiter user) {
        waiter = user;
    }

    public Waiter getWaiter() {
        return waiter;
    }

    /** The tables, with their states as they are now. */
    public void showTables() {
        locationPanel.refresh();
        cards.show(this, "tables");
    }

    /** Opens the table's order screen. */
    public void showTable(DeviceGroup table) {
        orderPanel.openTable(table, waiter);
        cards.show(this, "order");
    }

    /** The order is paid (its fiscal receipt printed) and closed; the tables come back. */
    public void closeOrder(Order order) {
        if (order != null && !logic.closeOrder(order)) {
            Dialogs.errorDialog(this, Messages.operatieEsuata, Messages.nuPotContinua);
            return;
        }
        showTables();
    }
}
