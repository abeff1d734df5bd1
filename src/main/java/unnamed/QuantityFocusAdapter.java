/*
 * Makes the NIR edit panel recalculate whenever the component it listens on loses focus; gaining
 * focus does nothing.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import ro.ixsanix.contabilitate.gui.EditNirPanel;

public final class QuantityFocusAdapter extends FocusAdapter {
	private EditNirPanel panel;

	public QuantityFocusAdapter(final EditNirPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		EditNirPanel.recalculate(this.panel);
	}
}
