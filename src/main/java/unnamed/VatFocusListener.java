/*
 * Selects all text of the NIR panel's VAT field when it gains focus and passes the field to the
 * panel's commitField when focus leaves; unlike the price and quantity listeners, it ticks no
 * check box.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import ro.ixsanix.contabilitate.gui.EditNirPanel;

public final class VatFocusListener implements FocusListener {
	private EditNirPanel panel;

	public VatFocusListener(final EditNirPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void focusGained(final FocusEvent e) {
		MoneyFormat.selectAll(EditNirPanel.getVatField(panel));
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		EditNirPanel.commitField(panel, EditNirPanel.getVatField(panel));
	}
}
