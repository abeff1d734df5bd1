package unnamed;

import ro.prinezo.utils.noarch.Logger;

/**
 * Asks the online orders' source every onlineOrdersPollSeconds how many orders wait, so the
 * delivery screen's "Import" button shows their number.
 */
public final class OrdersImporter implements Runnable {

    private static Thread thread;

    private OrdersImporter() {}

    public static synchronized void start() {
        // Only one thread, however often start is called. Once the thread has ended, the field
        // stays set and it is never restarted.
        if (thread == null) {
            thread = new Thread(new OrdersImporter(), "OrdersImporter");
            // Daemon, so the thread does not keep the program alive.
            thread.setDaemon(true);
            thread.start();
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                OnlineOrdersService.getInstance().fetchOrders();
            } catch (Exception e) {
                // Any failure is only logged; polling goes on.
                Logger.logWarning(this, "online orders: " + e.getMessage());
            }
            try {
                // Read each round, so a changed setting applies at the next wait. The 1000L keeps
                // the product in long.
                Thread.sleep(AppSettings.getInstance().getInt("onlineOrdersPollSeconds", 60) * 1000L);
            } catch (InterruptedException e) {
                // An interrupt ends the thread.
                return;
            }
        }
    }
}
