package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A modal touch keypad for one value: the value shown in kp, typed on the keypad whose keys go
 * to kp's input listener. result holds the value when OK closes it; cancel stays true otherwise.
 */
public final class KeypadDialog extends JDialog {
    public final ScaleQuantityLabel kp;
    public boolean cancel = true;
    public String result;
    private final KeypadPanel keypad = new KeypadPanel(3);

    public KeypadDialog(JFrame owner, boolean password, Double initial, String title, boolean decimals) {
        // The dialog is modal, so showDialog returns only once the dialog is closed.
        super(owner, title, true);
        kp = new ScaleQuantityLabel(title);
        kp.setFont(kp.getFont().deriveFont(Font.BOLD, 24f));
        if (initial != null) {
            kp.setValue(initial);
        }
        getContentPane().add(kp, BorderLayout.NORTH);
        getContentPane().add(keypad, BorderLayout.CENTER);
    }

    public void showDialog() {
        keypad.setListener(kp.inputListener);
        pack();
        setLocationRelativeTo(getOwner());
        // This blocks until accept or discard disposes the dialog. Closing the window any other
        // way leaves cancel true and result null.
        setVisible(true);
    }

    // OK: the value shown is the result
    void accept() {
        // The result is the text shown in kp, not a parsed number.
        result = kp.valueS;
        cancel = false;
        dispose();
    }

    // Renunta
    void discard() {
        cancel = true;
        dispose();
    }
}
