/*
 * Button action that reloads the client invoice report through its static reload method. Unlike
 * the clear-filters action, it leaves the filter fields and values untouched.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.contabilitate.gui.FacturiClientiReport;

public final class ReloadFacturiClientiAction implements ActionListener {
    private FacturiClientiReport report;

    public ReloadFacturiClientiAction(FacturiClientiReport report) {
        this.report = report;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FacturiClientiReport.reload(this.report);
    }
}
