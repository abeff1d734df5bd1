package unnamed;

import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks for a new password twice; modal, so the answer is in the fields once the constructor
 * returns. cancel stays set unless OK was pressed.
 */
public final class PasswordDialog extends JDialog {

	public boolean cancel = true;
	public String password = "";
	public String password2 = "";

	public PasswordDialog(Window owner) {
		// Application modal: setVisible below blocks until dispose, so the constructor returns
		// with the answer.
		super(owner, "Parola", ModalityType.APPLICATION_MODAL);
		final JPasswordField field1 = new JPasswordField(15);
		final JPasswordField field2 = new JPasswordField(15);
		JButton ok = new JButton("OK");
		JButton renunta = new JButton("Renunta");
		ok.addActionListener(e -> {
			cancel = false;
			password = new String(field1.getPassword());
			// The two entries are not compared here; the caller must check that they match.
			password2 = new String(field2.getPassword());
			dispose();
		});
		// Cancelling or closing the window leaves cancel true and both passwords empty.
		renunta.addActionListener(e -> dispose());
		JPanel panel = new JPanel(new GridLayout(3, 2, 5, 5));
		panel.add(new JLabel("Parola noua"));
		panel.add(field1);
		panel.add(new JLabel("Confirmare parola"));
		panel.add(field2);
		panel.add(ok);
		panel.add(renunta);
		setContentPane(panel);
		pack();
		setLocationRelativeTo(owner);
		// Comes last, because it blocks until the dialog closes.
		setVisible(true);
	}
}
