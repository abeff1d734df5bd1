/*
 * Button handler for a report panel's Excel export. It logs "Excel" plus the panel name through
 * the panel's Excel action log when that log exists, and then runs the Excel export for that
 * panel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import ro.ixsanix.utils.reports.AbstractReportPanel;

public final class ExcelActionListener implements java.awt.event.ActionListener {

    private AbstractReportPanel aThis;

    public ExcelActionListener( AbstractReportPanel abstractReportPanel) {
		this.aThis = abstractReportPanel;
	}

	public final void actionPerformed( ActionEvent actionEvent) {
        String of = "";
        of = "Excel " + this.aThis.getName();
        if(AbstractReportPanel.getActionLogForExcel(this.aThis)!=null){
            AbstractReportPanel.actionLogForExcel(this.aThis).log(of);
        }

        AbstractReportPanel.exportExcel(this.aThis);
    }

}
