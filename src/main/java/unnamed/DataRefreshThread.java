package unnamed;

import javax.swing.SwingUtilities;

import ro.ixsanix.productie.gui.quick.QuickProductieMain;
import ro.prinezo.utils.noarch.Logger;

/**
 * Keeps the kitchen display current: every productieRefreshSeconds it reads the lines of the
 * tables shown again and adds a panel for each table with new lines. It ends once the display has
 * been shown and closed.
 */
public final class DataRefreshThread extends Thread {
    private final QuickProductieMain main;

    public DataRefreshThread(QuickProductieMain main) {
        this.main = main;
        // A daemon, so this loop never keeps the program alive by itself.
        setDaemon(true);
    }

    @Override
    public void run() {
        ProductionLogic logic = ProductionLogic.getInstance();
        boolean shown = false;
        // Loops while the window has not yet shown; it ends only once it was displayable and no
        // longer is.
        while (!shown || main.isDisplayable()) {
            // Once true, shown stays true.
            shown |= main.isDisplayable();
            try {
                // The Swing work runs on the event thread, and this thread waits for it before
                // sleeping.
                SwingUtilities.invokeAndWait(() -> {
                    // Iterates a copy, so panels may change while rows are refreshed.
                    for (TablePanel panel : new java.util.Vector<TablePanel>(logic.panels.values())) {
                        panel.refreshRows();
                    }
                    java.util.Vector<TableOrder> orders = logic.getNewTables();
                    if (!orders.isEmpty()) {
                        main.addOrders(orders);
                        main.doStuff();
                    }
                });
                // Seconds to milliseconds as a long; for example, 5 gives 5000.
                Thread.sleep(logic.refreshSeconds * 1000L);
            } catch (InterruptedException e) {
                // Interrupting the thread ends it.
                return;
            } catch (java.lang.reflect.InvocationTargetException e) {
                Logger.logException(this, e);
            }
        }
    }
}
