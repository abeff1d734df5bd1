/*
 * Selects all text in the NIR panel's quantity field and ticks the quantity check box when the
 * field gains focus. When focus leaves, the field is handed to the panel's commitField, in the
 * same way as the price field listener.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import ro.ixsanix.contabilitate.gui.EditNirPanel;

public final class QuantityFocusListener2 implements FocusListener {
	private EditNirPanel panel;

	public QuantityFocusListener2(final EditNirPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void focusGained(final FocusEvent e) {
		MoneyFormat.selectAll(EditNirPanel.getQuantityField(panel));
		EditNirPanel.getQuantityCheckBox(panel).setSelected(true);
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		EditNirPanel.commitField(panel, EditNirPanel.getQuantityField(panel));
	}
}
