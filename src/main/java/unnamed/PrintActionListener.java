/*
 * Button handler for a report panel's printing. It logs "Print" plus the panel name through the
 * panel's print action log when that log exists, and then prints that panel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import ro.ixsanix.utils.reports.AbstractReportPanel;

public final class PrintActionListener implements java.awt.event.ActionListener {

    private AbstractReportPanel aThis;

    public PrintActionListener(AbstractReportPanel abstractReportPanel) {
    		this.aThis = abstractReportPanel;
    	}

    public final void actionPerformed(ActionEvent actionEvent) {
        String of = "";
        of = "Print " + this.aThis.getName();
        if(AbstractReportPanel.getActionLogForPrint(this.aThis)!=null){
            AbstractReportPanel.actionLogForPrint(this.aThis).log(of);
        }

        AbstractReportPanel.print(this.aThis);
    }

}
