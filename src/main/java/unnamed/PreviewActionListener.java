/*
 * Button handler for a report panel's preview. It logs "Preview" plus the panel name through the
 * panel's preview action log when that log exists, and then opens the preview for that panel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import ro.ixsanix.utils.reports.AbstractReportPanel;

public final class PreviewActionListener implements java.awt.event.ActionListener {

    private AbstractReportPanel aThis;

    public PreviewActionListener( AbstractReportPanel abstractReportPanel) {
		this.aThis = abstractReportPanel;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
    String of = "";
    of = "Preview " + this.aThis.getName();
    if(AbstractReportPanel.getActionLogForPreview(this.aThis)!=null){
        AbstractReportPanel.actionLogForPreview(this.aThis).log(of);
    }

    AbstractReportPanel.preview(this.aThis);
    }

}
