/*
 * Selects all text in the NIR panel's price field and ticks the price check box when the field
 * gains focus. When focus leaves, the field is passed to the panel's commitField.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import ro.ixsanix.contabilitate.gui.EditNirPanel;

public final class PriceFocusListener implements FocusListener {
	private EditNirPanel panel;

	public PriceFocusListener(final EditNirPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void focusGained(final FocusEvent e) {
		MoneyFormat.selectAll(EditNirPanel.getPriceField(panel));
		EditNirPanel.getPriceCheckBox(panel).setSelected(true);
	}

	@Override
	public final void focusLost(final FocusEvent e) {
		EditNirPanel.commitField(panel, EditNirPanel.getPriceField(panel));
	}
}
