/*
 * Saves the info dialog's data through saveAction and then closes it, the same as pressing Enter.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkButtonListener implements ActionListener {
	private InfoDialog dialog;
	
	OkButtonListener(InfoDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.saveAction();
		dialog.dispose();
	}
}
