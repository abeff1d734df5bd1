/*
 * Popup menu action that writes the NIR linked to the clicked invoice row to an Excel file the
 * user picks. After the save dialog is approved, it finds the NIR by invoice id, loads its lines
 * and builds a sheet title from the supplier, the invoice date and the invoice series. It then
 * writes the lines with a NIR sheet writer using the NIR panel's columns. Database resources are
 * closed and released in a finally block, and the popup is hidden on every exit path.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;

import jxl.write.WriteException;

import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.gui.EditNirPanel;
import ro.ixsanix.contabilitate.gui.FacturiReport;
import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Logger;

final class ExportExcelAction implements ActionListener {
    private FacturaRow row;
    private JPopupMenu popup;
    private FacturiTableMouseListener listener;

    ExportExcelAction(FacturiTableMouseListener aTarget, FacturaRow bTarget, JPopupMenu byOrg) {
        this.listener = aTarget;
        this.row = bTarget;
        this.popup = byOrg;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        int retVal = chooser.showSaveDialog(FacturiReport.getSaveDialogParent(this.listener.report));
        // If the chooser is cancelled, the database is not touched and only the popup is hidden.
        if (retVal == JFileChooser.APPROVE_OPTION) {
            File selFile = chooser.getSelectedFile();
            DbManager manager = FacturiReport.getDbManager(this.listener.report);
            // Stays false unless writeExcel returns without throwing, and it alone decides whether
            // the confirmation dialog appears.
            boolean saved = false;
            try {
                // The NIR is found through the invoice id and then its lines are loaded; an invoice
                // without a NIR writes nothing.
                Nir nir = manager.getNirDao().findByFacturaId(this.row.idFactura);
                if (nir == null) {
                    this.popup.setVisible(false);
                    return;
                }
                Vector rows = manager.getNirLines(nir.getId());
                Factura factura = manager.getFacturaDao().findById(this.row.idFactura);
                // The invoice's supplier id is looked up as a Client, and its toString starts the
                // sheet name: client text, "_", invoice date, "_", series.
                Client client = AccountService.getInstance().getClient(factura.getIdFurnizor());
                try {
                    Dialogs.writeExcel(selFile, rows, new NirSheetWriter(client.toString() + "_" + factura.getDateadd() + "_" + factura.getSerieFactura(), EditNirPanel.COLUMNS), new Hashtable());
                    saved = true;
                } catch (IOException ex) {
                    Logger.logException(manager, ex);
                } catch (WriteException e1) {
                    Logger.logException(manager, e1);
                }
            } catch (SQLException ex) {
                Logger.logException(manager, ex);
            } finally {
                // This cleanup also runs after the early return for a missing NIR, so resources
                // are closed and released on that path too.
                try {
                    manager.db.closeResources();
                } catch (SQLException ex) {
                    Logger.logException(manager, ex);
                }
                manager.db.release();
            }
            // The success dialog is shown only when the file was written.
            if (saved) {
                Dialogs.okDialog(FacturiReport.getExcelDialogParent(this.listener.report), "Nirul a fost salvat pe disc la " + selFile.getAbsolutePath(), "Nir salvat");
            }
        }
        this.popup.setVisible(false);
    }
}
