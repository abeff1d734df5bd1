package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.AddProductiePanel;

/**
 * The production screen's "Adauga": the chosen product and quantity become a line.
 */
public final class AddProductAction implements ActionListener {
    private final AddProductiePanel panel;

    public AddProductAction(AddProductiePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The panel does the work; this listener only forwards the click with the panel it was
        // built with.
        AddProductiePanel.addProduct(panel);
    }
}
