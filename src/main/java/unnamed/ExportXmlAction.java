/*
 * Popup menu action that exports the clicked invoice together with its NIR to an XML file. It
 * hides the menu and asks for a save location with an xml extension. It then loads the invoice by
 * the row's id, finds its NIR by that invoice's id and passes both to the manager's XML export
 * before confirming with a dialog.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.gui.FacturiReport;

final class ExportXmlAction implements ActionListener {
    private JPopupMenu popup;
    private FacturaRow row;
    private FacturiTableMouseListener listener;

    ExportXmlAction(FacturiTableMouseListener aTarget, JPopupMenu byOrg, FacturaRow bTarget) {
        this.listener = aTarget;
        this.popup = byOrg;
        this.row = bTarget;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.popup.setVisible(false);
        String rez = Dialogs.getSaveDialogLocation(this.listener.component, Messages.alegetiFisierulDestinatie, "xml");
        // With a null location nothing is loaded, exported or confirmed.
        if (rez != null) {
            Factura factura = FacturiReport.getDbManager(this.listener.report).getFactura(this.row.idFactura);
            // The NIR lookup uses the id of the loaded invoice, which is the row's invoice id.
            Nir nir = FacturiReport.getDbManager(this.listener.report).getNirForFactura(factura.getId());
            FacturiReport.getDbManager(this.listener.report).exportXml(rez, factura, nir);
            Dialogs.okDialog(FacturiReport.getXmlDialogParent(this.listener.report), "Nirul a fost exportat la " + rez, "Nir exportat");
        }
    }
}
