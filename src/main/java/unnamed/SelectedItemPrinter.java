/*
 * Prints the combo's current selection to standard output on every action event; a null selection
 * prints as the word null.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class SelectedItemPrinter implements ActionListener { 
	private JComboBox combo;

	SelectedItemPrinter(JComboBox combo) {
		this.combo = combo;
	}

	public final void actionPerformed(ActionEvent evt) {
		System.out.println("item selected = " + combo.getSelectedItem());
	}
}
