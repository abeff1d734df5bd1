/*
 * Asks the NIR edit panel to recalculate each time the watched component loses focus, like
 * QuantityFocusAdapter; gaining focus does nothing.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import ro.ixsanix.contabilitate.gui.EditNirPanel;

public final class TotalsFocusAdapter extends FocusAdapter {
	private EditNirPanel panel;

	public TotalsFocusAdapter(final EditNirPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		EditNirPanel.recalculate(this.panel);
	}
}
