/*
 * Action listener that makes the given report panel refresh on each event, with no logging first.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.reports.AbstractReportPanel;

public final class ReportRefreshListener implements ActionListener {

    private AbstractReportPanel aThis;

    public ReportRefreshListener(AbstractReportPanel abstractReportPanel) {
		this.aThis = abstractReportPanel;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
        this.aThis.refresh();
    }

}
