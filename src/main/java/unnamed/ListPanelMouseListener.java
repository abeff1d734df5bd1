/*
 * On a popup trigger over the panel's table, selects the row under the pointer, then asks the
 * panel for a menu and shows it at the pointer.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.ecr_online_native.newecr.gui.AbstractListPanelImpl;

/**
 * The right click on a list panel's table: selects the row under the mouse and shows the panel's
 * popup menu there.
 */
public final class ListPanelMouseListener extends MouseAdapter {

    private final AbstractListPanelImpl panel;

    public ListPanelMouseListener(AbstractListPanelImpl panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Checked on both press and release because platforms differ in which of the two is the
        // popup trigger.
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JTable table = AbstractListPanelImpl.getTable(panel);
            int row = table.rowAtPoint(e.getPoint());
            // Outside any row, rowAtPoint gives -1 and the selection stays as it was; a null menu
            // shows nothing.
            if (row >= 0) {
                table.setRowSelectionInterval(row, row);
            }
            JPopupMenu menu = panel.createPopupMenu();
            if (menu != null) {
                menu.show(table, e.getX(), e.getY());
            }
        }
    }
}
