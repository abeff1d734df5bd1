/*
 * Popup menu action that reprints the NIR of the clicked invoice row. It picks the company name,
 * finds the NIR by invoice id and loads its lines. It then passes them with the report's NIR
 * printer to the manager's printNir. Database resources are closed and released in a finally
 * block, and the popup is hidden afterwards.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JPopupMenu;

import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.gui.FacturiReport;
import ro.prinezo.utils.noarch.Logger;

final class PrintNirAction implements ActionListener {
    private FacturaRow row;
    private JPopupMenu popup;
    private FacturiTableMouseListener listener;

    PrintNirAction(FacturiTableMouseListener aTarget, FacturaRow bTarget, JPopupMenu byOrg) {
        this.listener = aTarget;
        this.row = bTarget;
        this.popup = byOrg;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Defaults to the societate setting, possibly null, and a positive row company id
        // overrides it: idSocietate 3 uses company 3's name, while 0 keeps the setting.
        String societyName = AppSettings.getInstance().getString("societate", null);
        if (this.row.idSocietate > 0) {
            societyName = AccountService.getInstance().getSocietate(this.row.idSocietate).getCompanyName();
        }
        DbManager manager = FacturiReport.getDbManager(this.listener.report);
        NirPrinter printer = FacturiReport.getNirPrinter(this.listener.report);
        try {
            Nir nir = manager.getNirDao().findByFacturaId(this.row.idFactura);
            // If no NIR exists for the invoice, nothing is printed, and only the
            // finally block runs.
            if (nir != null) {
                Vector lines = manager.getNirLines(nir.getId());
                manager.printNir(printer, nir.getId(), lines, societyName);
            }
        } catch (SQLException ex) {
            // SQL errors are only logged, so a failed reprint shows no dialog.
            Logger.logException(manager, ex);
        } finally {
            // If closeResources throws, the error is logged and release still runs.
            try {
                manager.db.closeResources();
            } catch (SQLException ex) {
                Logger.logException(manager, ex);
            }
            manager.db.release();
        }
        // Hidden on every path, including after a logged SQL error.
        this.popup.setVisible(false);
    }
}
