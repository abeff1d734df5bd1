package unnamed;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Picks the way a product is prepared (rare, fara ceapa...) from the preparation modes, one
 * button each; modPreparare stays null when the window is closed.
 */
public class PreparationDialog extends JDialog {
    public String modPreparare;

    public PreparationDialog(int columns, Vector modes, String productName) {
        // Modal: setVisible at the end blocks until a button or a close ends the dialog, so
        // modPreparare can be read once the constructor returns.
        super(MainWindow.frame, productName, true);
        // Rows grow as needed (0) and there is at least one column, so 0 or a negative count still
        // lays out.
        JPanel panel = new JPanel(new GridLayout(0, Math.max(1, columns), 6, 6));
        for (Object mode : modes) {
            JButton b = new JButton(String.valueOf(mode));
            b.addActionListener(e -> {
                // Each button keeps its own mode from the loop and stores it as text.
                modPreparare = String.valueOf(mode);
                dispose();
            });
            panel.add(b);
        }
        getContentPane().add(panel);
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
