/*
 * Closes the text edit dialog without reading the text area, so the dialog's input field is left
 * untouched.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {
	private TextEditDialog dialog;
	
	CancelButtonListener(TextEditDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
