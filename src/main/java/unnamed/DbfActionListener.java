/*
 * Button handler for a report panel's DBF export. It logs "Dbf" plus the panel name through the
 * panel's DBF action log when that log exists, and then tells the panel to export.
 */
package unnamed;

import java.awt.event.ActionEvent;

import ro.ixsanix.utils.reports.AbstractReportPanel;

public final class DbfActionListener implements java.awt.event.ActionListener {

    private AbstractReportPanel aThis;

    public DbfActionListener( AbstractReportPanel abstractReportPanel) {
		this.aThis = abstractReportPanel;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
        String of = "";
        of = "Dbf " + this.aThis.getName();
        if( AbstractReportPanel.getActionLogForDbf(this.aThis)!=null){
            AbstractReportPanel.actionLogForDbf(this.aThis).log(of);
        }

        this.aThis.exportDbf();
    }

}
