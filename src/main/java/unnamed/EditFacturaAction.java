/*
 * Popup menu action that opens the clicked row's invoice for editing. It hides the menu, loads the
 * full invoice by the row's id through the report's database manager and hands it to the report's
 * invoice editor.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.gui.FacturiReport;

final class EditFacturaAction implements ActionListener {
    private JPopupMenu popup;
    private FacturaRow row;
    private FacturiTableMouseListener listener;

    EditFacturaAction(FacturiTableMouseListener aTarget, JPopupMenu byOrg, FacturaRow bTarget) {
        this.listener = aTarget;
        this.popup = byOrg;
        this.row = bTarget;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The menu is hidden before the invoice is loaded, so it is gone whether or not the editor
        // opens.
        this.popup.setVisible(false);
        Factura factura = FacturiReport.getDbManager(this.listener.report).getFactura(this.row.idFactura);
        FacturiReport.getFacturaEditor(this.listener.report).edit(factura);
    }
}
