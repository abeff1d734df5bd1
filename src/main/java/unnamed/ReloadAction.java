/*
 * Refreshes the report when triggered, with no database writes or dialogs of its own.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.config.gui.ConfigReport;

public final class ReloadAction implements ActionListener {
	private ConfigReport report;

	public ReloadAction(ConfigReport parent) {
		this.report = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		report.refresh();
	}
}
