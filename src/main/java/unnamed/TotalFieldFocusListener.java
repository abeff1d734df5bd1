/*
 * When the NIR panel's total field loses focus, checks its text as a double and reports the result
 * through markTotalValid, true when the check passes and false otherwise; gaining focus does
 * nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import ro.ixsanix.contabilitate.gui.EditNirPanel;
import ro.prinezo.utils.noarch.Validators;

public final class TotalFieldFocusListener implements FocusListener {
	private EditNirPanel panel;

	public TotalFieldFocusListener(final EditNirPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void focusGained(final FocusEvent e) {
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		if (Validators.correctDouble(EditNirPanel.getTotalField(this.panel).getText()))
			EditNirPanel.markTotalValid(this.panel, true);
		else
			EditNirPanel.markTotalValid(this.panel, false);
	}
}
