package unnamed;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

/**
 * Reads a card code: the card reader types it like a keyboard (with its prefix and suffix) into
 * the field, or the code is typed; Enter takes it. codAutentificare stays null when the window is
 * closed.
 */
public class AuthCodeDialog extends JDialog {
    public String codAutentificare;

    public AuthCodeDialog(Window owner, String port, String prefix, String suffix, int length) {
        super(owner, "Cititi cardul", ModalityType.APPLICATION_MODAL);
        JPasswordField field = new JPasswordField(20);
        field.addActionListener(e -> {
            // Prefix and suffix are cut only when present; e.g. prefix ";" and suffix "?" turn
            // ";1234?" into "1234".
            String code = new String(field.getPassword()).trim();
            if (prefix != null && prefix.length() > 0 && code.startsWith(prefix)) {
                code = code.substring(prefix.length());
            }
            if (suffix != null && suffix.length() > 0 && code.endsWith(suffix)) {
                code = code.substring(0, code.length() - suffix.length());
            }
            // A length of 0 or less keeps the whole code; otherwise longer codes keep their first
            // length characters.
            if (length > 0 && code.length() > length) {
                code = code.substring(0, length);
            }
            codAutentificare = code;
            // Disposing ends the modal wait of the code that showed the dialog, which then reads
            // codAutentificare.
            dispose();
        });
        getContentPane().add(new JLabel("Cod card:"), java.awt.BorderLayout.NORTH);
        getContentPane().add(field, java.awt.BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(owner);
    }

    // the loyalty card item of the delivery order: the code's prefix and its longest length
    public AuthCodeDialog(Window owner, int mode, int maxLength, String prefix, int minLength) {
        // No port and no suffix here; maxLength is the length the code is cut to.
        this(owner, null, prefix, null, maxLength);
    }
}
