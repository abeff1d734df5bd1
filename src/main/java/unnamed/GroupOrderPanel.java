/*
 * An order panel for groups that hides the transfer, person-count and waiter-change buttons. It
 * labels the platou button from the inherited platou flag. It also adds an Auto button whose
 * listener records a car number on the panel's order.
 */
package unnamed;

import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;

public final class GroupOrderPanel
extends BaseOrderPanel {
    private final String platouString = "<html><center>Grup</center></html>";
    private final String platouStringStop = 
        "<html><center><strong><font color=\"red\">Grup gata</font>"
        + "</strong></center></html>";

    
    public GroupOrderPanel(final RestLogic logic,
            final TouchMain2 main,
            final AppSettings3 settings,
            final Vector tables,
            final boolean isOcupata,
            final boolean movable,
            final String nume) {
        super(logic, main, settings, tables, isOcupata, movable, nume);
        // These flags are cleared only after the base constructor has run.
        showTransferButton = false;
        showNumarPersoaneButton = false;
        showSchimbaOspatarButton = false;
    }
    /**
     * Actualizare label buton platou.
     */
    @Override
    protected final void refreshPlatouButton() {
        // A true platou flag shows the red "Grup gata" label, and a false one shows plain "Grup".
        if (platou) {
            platouButton
                    .setText(platouStringStop);
        } else {
            platouButton
                    .setText(platouString);
        }
    }
    
    /**
     * Activaza butonul de "platou". 
     */    
    @Override
    protected final void enablePlatouButton() {
        // No condition is checked here before enabling the button.
        platouButton
                .setEnabled(true);
    }

    @Override
    protected final JButton createAutoButton() {
        final JButton ret = 
             new JButton("<html><center>Auto<br>&nbsp;</center></html>");
        
        // The panel is passed twice: as the holder of the order and as the parent component of the
        // input dialog.
        ret.addActionListener(new CarDetailsListener(this, this));
        return ret;
    }

    /**
     * @return label buton inapoi
     */
    @Override
    public final String getBackLabel() {
        // A fixed label, returned without checking any panel state.
        return "Inapoi";
    }
}
