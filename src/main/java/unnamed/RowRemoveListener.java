/*
 * A double click on a row of the production table asks for confirmation, then removes that line
 * from the panel; single clicks do nothing.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import ro.ixsanix.restaurant.gui.AddProductiePanel;

/**
 * A double click on a production line removes it, once confirmed.
 */
public final class RowRemoveListener extends MouseAdapter {
    private final AddProductiePanel panel;
    private final Component parent;

    public RowRemoveListener(AddProductiePanel panel, Component parent) {
        this.panel = panel;
        this.parent = parent;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        int row = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
        // rowAtPoint gives -1 outside the rows; the dialog opens only after both checks pass,
        // because && stops at the first false.
        if (e.getClickCount() == 2 && row >= 0
                && Dialogs.confirmDialog(parent, "Stergem linia?", Messages.confirmare)) {
            AddProductiePanel.removeRow(panel, row);
        }
    }
}
