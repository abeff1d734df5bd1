/*
 * Builds a keypad of buttons in three columns that forward each press to the one listener set by
 * setListener.
 */
package unnamed;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The touch keypad: digits, C (clear), OK (enter), the refresh and discard keys.
 */
public class KeypadPanel extends JPanel {
    private KeypadListener listener;

    public KeypadPanel(int columns) {
        super(new GridLayout(0, 3, 2, 2));
        // i runs from 1 to 10 and i % 10 turns the last into 0, so the keys read 1 to 9, then 0.
        for (int i = 1; i <= 10; i++) {
            final int digit = i % 10;
            add(button(String.valueOf(digit), () -> listener.onKey(digit)));
        }
        add(button("C", () -> listener.onClear()));
        add(button("OK", () -> listener.onEnter()));
        add(button("Refresh", () -> listener.onRefresh()));
        add(button("Renunta", () -> listener.onDiscard()));
    }

    private JButton button(String label, Runnable action) {
        JButton b = new JButton(label);
        b.setFocusable(false);
        b.addActionListener(e -> {
            // Presses before setListener is called do nothing.
            if (listener != null) {
                action.run();
            }
        });
        return b;
    }

    public void setListener(KeypadListener listener) {
        this.listener = listener;
    }
}
