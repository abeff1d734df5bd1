package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;

/**
 * "Administrare" on the delivery desk: the administration window, for a user allowed in it.
 */
public final class AdminListener implements ActionListener {
    private JPanel panel;
    private LivrariMainPanel owner;

    public AdminListener(LivrariMainPanel owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The same window opens whichever desk panel this listener was built for.
        RestaurantDialogUtils.openAdministrationPanel(AdminPanelType.ADMINISTRARE);
    }
}
