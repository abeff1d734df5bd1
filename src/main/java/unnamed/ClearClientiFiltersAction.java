/*
 * Resets the client invoice report's filtering by blanking its four filter text fields, emptying
 * its stored filter values and then asking the report to refresh. The report is refreshed only
 * after both the fields and the stored values are cleared.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.contabilitate.gui.FacturiClientiReport;

public final class ClearClientiFiltersAction implements ActionListener {
    private FacturiClientiReport report;

    public ClearClientiFiltersAction(FacturiClientiReport report) {
        this.report = report;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FacturiClientiReport.getFirstFilterField(this.report).setText("");
        FacturiClientiReport.getSecondFilterField(this.report).setText("");
        FacturiClientiReport.getThirdFilterField(this.report).setText("");
        FacturiClientiReport.getFourthFilterField(this.report).setText("");
        FacturiClientiReport.getFilterValues(this.report).clear();
        this.report.refresh();
    }
}
