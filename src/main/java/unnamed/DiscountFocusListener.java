/*
 * Selects all text in the NIR edit panel's discount field when that field gains focus, so typing
 * replaces the value; losing focus does nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import ro.ixsanix.contabilitate.gui.EditNirPanel;

public final class DiscountFocusListener implements FocusListener {
	private EditNirPanel panel;

	public DiscountFocusListener(final EditNirPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void focusGained(final FocusEvent e) {
		MoneyFormat.selectAll(EditNirPanel.getDiscountField(panel));
	}

	@Override
	public final void focusLost(final FocusEvent e) {
	}
}
