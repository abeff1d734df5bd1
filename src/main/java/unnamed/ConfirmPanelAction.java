/*
 * Calls the panel's save first and only then disposes its dialog, so the saved state is in place
 * before the dialog closes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.config.gui.GroupsSelectorPanel;

public final class ConfirmPanelAction implements ActionListener {
	private GroupsSelectorPanel panel;

	public ConfirmPanelAction(GroupsSelectorPanel parent) {
		this.panel = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		GroupsSelectorPanel.save(panel);
		GroupsSelectorPanel.getDialog(panel).dispose();
	}
}
