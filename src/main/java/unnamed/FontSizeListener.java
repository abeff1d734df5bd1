/*
 * Stores the combo's selected caption as the dialog's font size, then closes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class FontSizeListener implements ActionListener {
	private JComboBox combo;
	private FontSizeDialog dialog;

	FontSizeListener(FontSizeDialog dialog, JComboBox combo) {
		this.dialog = dialog;
		this.combo = combo;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// A caption that is not an integer, or an item that is not a String, only prints a trace;
		// fontSize keeps its old value and the dialog still closes.
		try {
			String comboCaption = (String) combo.getSelectedItem();
			dialog.fontSize = Integer.parseInt(comboCaption);
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
		dialog.dispose();
	}
}
