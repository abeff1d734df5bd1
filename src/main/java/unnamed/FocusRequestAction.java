/*
 * Moves keyboard focus to the price field of the NIR edit panel whenever the action this listener
 * is registered on fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.contabilitate.gui.EditNirPanel;

public final class FocusRequestAction implements ActionListener {
	private EditNirPanel panel;

	public FocusRequestAction(final EditNirPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		EditNirPanel.getPriceField(panel).requestFocus();
	}
}
