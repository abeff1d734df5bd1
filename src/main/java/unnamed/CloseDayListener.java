/*
 * Closes the working day through RestaurantDialogUtils.closeDay, passing the desk's logic, its
 * current user and the id of its first location.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;

/**
 * "Inchidere zi": closes the working day of the desk's first location.
 */
public final class CloseDayListener implements ActionListener {
    private JPanel panel;
    private LivrariMainPanel owner;

    public CloseDayListener(LivrariMainPanel owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // With no locations the id passed is -1; the first entry must be a Location2.
        int locationId = owner.locations.size() > 0 ? ((Location2) owner.locations.get(0)).id : -1;
        RestaurantDialogUtils.closeDay(panel, owner.logic, locationId, owner.currentUser);
    }
}
