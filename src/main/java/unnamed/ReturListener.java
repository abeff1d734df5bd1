package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Retur": takes back the typed quantity of the selected sent line.
 */
final class ReturListener implements ActionListener {
    private OrderPanel2 owner;

    ReturListener(OrderPanel2 orderPanel) {
        owner = orderPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The panel does the whole return; this only forwards the click.
        owner.doRetur();
    }
}
