/*
 * Button handler for a report panel's XML export. It logs "Xml" plus the panel name through the
 * panel's XML action log when that log exists, and then runs the XML export for that panel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import ro.ixsanix.utils.reports.AbstractReportPanel;

public final class XmlActionListener implements java.awt.event.ActionListener {

    private AbstractReportPanel aThis;

    public XmlActionListener(AbstractReportPanel abstractReportPanel) {
		this.aThis = abstractReportPanel;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
        String of = "";
        of = "Xml " + this.aThis.getName();
        if( AbstractReportPanel.getActionLogForXml(this.aThis)!=null){
            AbstractReportPanel.actionLogForXml(this.aThis).log(of);
        }

        AbstractReportPanel.exportXml(this.aThis);
    }

}
