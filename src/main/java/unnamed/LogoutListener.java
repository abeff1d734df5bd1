package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Logout": the waiter leaves; the next one logs in on the tables screen.
 */
public final class LogoutListener implements ActionListener {
    private OrderPanel2 owner;
    // the delivery desk's "Logout"
    private ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel desk;

    public LogoutListener(ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel desk) {
        // This constructor leaves owner null.
        this.desk = desk;
    }

    LogoutListener(OrderPanel2 orderPanel) {
        // This constructor leaves desk null.
        owner = orderPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Each constructor sets exactly one of desk and owner; desk is tested first.
        if (desk != null) {
            ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel.logoutPanel(desk);
            return;
        }
        owner.main.logout();
    }
}
