/*
 * Fills the NIR panel's total text field with the calculator's result over the rows returned by
 * the panel's loadRows, turned into text by string concatenation, with false and -1 as the other
 * arguments.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.contabilitate.gui.EditNirPanel;

public final class TotalTextAction implements ActionListener {
	private EditNirPanel panel;

	public TotalTextAction(final EditNirPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		EditNirPanel.getTotalTextField(this.panel)
				.setText(""
						+ EditNirPanel.getCalculator(this.panel).calculate(this.panel.loadRows(), false, -1));
	}
}
