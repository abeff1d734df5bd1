/*
 * Shows a modal dialog for editing text. The area starts with the given contents fully selected;
 * Save copies the text into input and closes, and Cancel only closes. The dialog is modal and is
 * made visible at the end of the constructor, so the constructor returns only after the dialog
 * closes. Callers therefore read input right after construction, and null means the text was not
 * saved.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class TextEditDialog extends JDialog {
	public String input = null;
	
	public TextEditDialog(Component parent, Frame owner, String title, String contents) {
		super(owner, title, true);
		final String fContents = contents;
		final TextEditDialog dialog = this;
		final JTextArea textArea = new JTextArea();
		textArea.setText(fContents);
		// Selecting everything lets the first keystroke replace the old text; contents must not be
		// null here.
		textArea.select(0, fContents.length());

		JPanel buttonsPanel = new JPanel();
		JButton okButton = new JButton("Save");
		okButton.addActionListener(new SaveButtonListener(dialog, textArea));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelButtonListener(dialog));
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);
		
		dialog.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 0.5;
		c.weighty = 0.5;
		c.insets = new Insets(3,3,3,3);
		
		c.gridx = 0;
		c.gridy = 0;
		c.ipadx = 200;
		c.ipady = 200;
		dialog.add(new JScrollPane(textArea), c);
		
		// The button row gets zero weights and no fill, so resizing the dialog grows only the text
		// area.
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		
		c.gridx = 0;
		c.gridy = 1;
		c.ipadx = 0;
		c.ipady = 0;
		dialog.add(buttonsPanel, c);
				
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}
	
}
