/*
 * Handles an exit action in two modes. When built with a delivery panel it checks that panel and
 * asks the user before ending the program; otherwise it submits the frame's task through
 * MainFrame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.prinezo.cashkiosk.gui.MainFrame;

public final class ExitListener implements ActionListener {

    private MainFrame frame;
    // the delivery desk's "Exit"
    private ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel desk;

    public ExitListener(MainFrame frame) {
        this.frame = frame;
    }

    /**
     * Only desk is stored here, so a listener built this way always takes the desk branch.
     */
    public ExitListener(ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel desk, java.awt.Component panel) {
        this.desk = desk;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (desk != null) {
            // the program stops only with no unmarked preorder line left, once the user confirms
            if (ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel.checkPendingPreorders(desk)
                    && unnamed.Dialogs.confirmDialog(desk, Messages.exit + "?", Messages.confirmare)) {
                AppExit.exit();
            }
            // Returning here keeps a desk-mode exit from also submitting the frame task, whether
            // or not the program ended.
            return;
        }
        MainFrame.submitTask(frame);
    }
}
