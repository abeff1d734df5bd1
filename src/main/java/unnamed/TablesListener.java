/*
 * The "Mese" button sends the waiter back from this order to the tables, through the owning
 * panel's main window.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Mese": back to the tables.
 */
final class TablesListener implements ActionListener {
    private OrderPanel2 owner;

    TablesListener(OrderPanel2 orderPanel) {
        owner = orderPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.main.showTables();
    }
}
