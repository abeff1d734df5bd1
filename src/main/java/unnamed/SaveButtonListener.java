/*
 * Copies the text area into the dialog's input field and closes the dialog. Cancel and closing the
 * window leave input null.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

final class SaveButtonListener implements ActionListener {
	private TextEditDialog dialog;
	private JTextArea area;
	
	SaveButtonListener(TextEditDialog dialog, JTextArea area) {
		this.dialog = dialog;
		this.area = area;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.input = area.getText();
		dialog.dispose();
	}
}
