/*
 * Closes the font size dialog without reading the combo, so the dialog's fontSize keeps its
 * current value.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {
	private FontSizeDialog dialog;

	CloseDialogListener(FontSizeDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
