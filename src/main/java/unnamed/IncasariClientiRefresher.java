/*
 * Refreshes the client payments report by passing the manager's getIncasari result to the report's
 * refresh target as its new rows.
 */
package unnamed;

import ro.ixsanix.contabilitate.gui.IncasariClientiReport;

public final class IncasariClientiRefresher implements Refresher {
    private IncasariClientiReport report;

    public IncasariClientiRefresher(IncasariClientiReport report) {
        this.report = report;
    }

    @Override
    public final void refresh() {
        RefreshTarget rp = IncasariClientiReport.getRefreshTarget(this.report);
        DbManager manager = DbManager.getInstance();
        rp.setRows(manager.getIncasari());
    }
}
