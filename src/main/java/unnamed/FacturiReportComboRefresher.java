/*
 * Repopulates the invoice report's two filter combos when refreshed. The type combo gets the
 * series the database manager returns for -1, and the company combo gets the companies from the
 * account service.
 */
package unnamed;


import javax.swing.JComboBox;

import ro.ixsanix.contabilitate.gui.FacturiReport;

public final class FacturiReportComboRefresher implements Refresher {
    private FacturiReport report;

    public FacturiReportComboRefresher(FacturiReport report) {
        this.report = report;
    }

    @Override
    public final void refresh() {
        JComboBox tipFac = FacturiReport.getFilterCombo(this.report);
        Dialogs.replaceItemsForCombo(tipFac, FacturiReport.getDbManager(this.report).getSeries(-1), true);
        JComboBox companyCombo = FacturiReport.getSocietateCombo(this.report);
        Dialogs.replaceItemsForCombo(companyCombo, AccountService.getInstance().getCompanies(), true);
    }
}
