/*
 * Stores a typed tag name through TagService and keeps the tag list and the stock listeners in
 * step.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.tags.gui.TagsPanel;
import ro.prinezo.utils.noarch.Validators;

/**
 * Adds the tag typed in the field, then reloads the list.
 */
public final class AddTagListener implements ActionListener {

	private TagsPanel panel;
	private JTextField nameField;
	private JPanel parent;

	public AddTagListener(TagsPanel panel, JTextField name, JPanel parinte) {
		this.panel = panel;
		this.nameField = name;
		this.parent = parinte;
	}

	public final void actionPerformed(ActionEvent e) {
		String name = nameField.getText();
		// Only a name Validators accepts is stored. After it, the panel reloads and listeners hear
		// TAGS_CHANGED.
		if (Validators.correctString(name)) {
			TagService.getInstance().add(name);
			panel.refresh();
			StockLogic.getInstance().notifyListeners(SmsStatus.TAGS_CHANGED);
			nameField.setText("");
		} else {
			Dialogs.errorDialog(parent, Messages.completatiCorectCampurile, Messages.nuPotContinua);
		}
		// Focus returns to the field in both branches, so another or a corrected name can be typed
		// at once.
		nameField.requestFocus();
	}
}
