/*
 * Asks for confirmation, has the delivery panel's logic print the cash register's X report, and
 * shows the outcome in a dialog.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;

/**
 * "Raport X": the cash register's X report (the day's takings so far).
 */
public final class XReportListener implements ActionListener {
    private JPanel panel;
    private LivrariMainPanel owner;

    /**
     * The panel is the parent of every dialog; owner supplies the logic that prints.
     */
    public XReportListener(LivrariMainPanel owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (Dialogs.confirmDialog(panel, "Tiparim raportul X", Messages.confirmare)) {
            // printXReport reports whether printing succeeded; declining the confirmation shows no
            // dialog at all.
            if (owner.logic.printXReport()) {
                Dialogs.okDialog(panel, Messages.operatieExecutata, Messages.succes);
            } else {
                Dialogs.errorDialog(panel, Messages.operatieEsuata, Messages.nuPotContinua);
            }
        }
    }
}
