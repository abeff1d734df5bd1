/*
 * Triggers the NIR edit panel's recalculate each time the watched component loses focus, ignoring
 * focus gain, the same behaviour as QuantityFocusAdapter and TotalsFocusAdapter.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import ro.ixsanix.contabilitate.gui.EditNirPanel;

public final class RecalculateFocusListener implements FocusListener {
	private EditNirPanel panel;

	public RecalculateFocusListener(final EditNirPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void focusGained(final FocusEvent e) {
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		EditNirPanel.recalculate(this.panel);
	}
}
