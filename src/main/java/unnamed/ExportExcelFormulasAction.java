/*
 * Popup menu action that asks the report's database manager to export the clicked invoice to Excel
 * with formulas, by invoice id. It then shows the returned location in a confirmation dialog.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.contabilitate.gui.FacturiReport;
import ro.prinezo.utils.noarch.Validators;

final class ExportExcelFormulasAction implements ActionListener {
    private FacturaRow row;
    private FacturiTableMouseListener listener;

    ExportExcelFormulasAction(FacturiTableMouseListener aTarget, FacturaRow bTarget) {
        this.listener = aTarget;
        this.row = bTarget;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String rez;
        rez = FacturiReport.getDbManager(this.listener.report).exportExcelWithFormulas(this.row.idFactura);
        // When Validators.correctString rejects the returned string, no dialog is shown and this
        // action gives no other feedback.
        if (Validators.correctString(rez)) {
            Dialogs.okDialog(FacturiReport.getFormulasDialogParent(this.listener.report), "Nirul a fost salvat pe disc la " + rez, "Nir salvat");
        }
    }
}
