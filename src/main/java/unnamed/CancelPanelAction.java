/*
 * Closes the dialog holding a GroupsSelectorPanel without calling the panel's save, unlike
 * ConfirmPanelAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.config.gui.GroupsSelectorPanel;

public final class CancelPanelAction implements ActionListener {
	private GroupsSelectorPanel panel;

	public CancelPanelAction(GroupsSelectorPanel parent) {
		this.panel = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		GroupsSelectorPanel.getDialog(panel).dispose();
	}
}
