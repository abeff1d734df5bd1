package unnamed;

import javax.swing.SwingUtilities;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.prinezo.utils.noarch.Logger;

/**
 * Reloads the desk's order list every ordersRefreshSeconds while the list is on screen (the
 * other stations' orders come in this way).
 */
public final class OrdersRefreshThread extends Thread {
    private LivrariMainPanel owner;

    public OrdersRefreshThread(LivrariMainPanel owner) {
        this.owner = owner;
        // Daemon, so it never keeps the program alive.
        setDaemon(true);
    }

    @Override
    public final void run() {
        javax.swing.JTable table = owner.ordersTable;
        try {
            // Sleeps first and refreshes at least once. It stops after a refresh finds the table
            // no longer displayable.
            do {
                Thread.sleep(AppSettings3.getInstance().ordersRefreshSeconds * 1000L);
                // Runs on the Swing event thread and waits there, so two refreshes never overlap.
                SwingUtilities.invokeAndWait(() -> owner.refreshOrdersTable(LivrariMainPanel.getCurrentOrder(owner)));
            } while (table.isDisplayable());
        } catch (Exception e) {
            // Any exception, an interrupt included, is logged and ends the thread.
            Logger.logException(this, e);
        }
    }
}
