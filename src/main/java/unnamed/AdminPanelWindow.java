package unnamed;

import java.awt.Dimension;

import javax.swing.JDialog;

/**
 * A modal window of the program, sized relative to its content.
 */
public class AdminPanelWindow extends JDialog {

    public AdminPanelWindow(String title) {
        // Modal and owned by the main frame, so the frame is blocked until this closes.
        super(MainWindow.frame, title, true);
    }

    // the administration screen in its window, sized to it
    public AdminPanelWindow(ro.ixsanix.utils.users.gui.AdministrationPanel panel) {
        this(Messages.administrare);
        getContentPane().add(panel);
        // Packed before centring, so it is centred at its final size.
        pack();
        setLocationRelativeTo(getOwner());
    }

    // latimea si inaltimea inmultite cu factorii dati
    public void setRelativeSize(double widthFactor, double heightFactor) {
        Dimension d = getPreferredSize();
        // The preferred size scaled: 600x400 with factors 1.5 and 0.5 gives 900x200.
        setSize((int) (d.width * widthFactor), (int) (d.height * heightFactor));
        setLocationRelativeTo(getOwner());
    }
}
