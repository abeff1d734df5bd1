/*
 * Popup menu action that deletes the invoice of the clicked table row. It asks for confirmation
 * first, then passes the row's invoice id and a context taken from the report to the manager's
 * delete. A success dialog appears only when the delete returns true.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.contabilitate.gui.FacturiReport;

final class DeleteFacturaAction implements ActionListener {
    private JPopupMenu popup;
    private FacturaRow row;
    private FacturiTableMouseListener listener;

    DeleteFacturaAction(FacturiTableMouseListener aTarget, FacturaRow bTarget, JPopupMenu byOrg) {
        this.listener = aTarget;
        this.row = bTarget;
        this.popup = byOrg;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean result = Dialogs.confirmDialog(FacturiReport.getDeleteConfirmParent(this.listener.report), "Stergem factura", Messages.confirmare);
        if (result) {
            boolean ok = DbManager.getInstance().deleteFactura(this.row.idFactura, FacturiReport.getDeleteContext(this.listener.report));
            if (ok) {
                Dialogs.okDialog(FacturiReport.getDeleteResultParent(this.listener.report), "Operatie efectuata", Messages.succes);
            }
        }
        // The popup is hidden and the report refreshed on every path, including a declined
        // confirmation or a failed delete.
        this.popup.setVisible(false);
        this.listener.report.refresh();
    }
}
