package unnamed;

import java.awt.Toolkit;
import java.util.Date;

import ro.ixsanix.productie.gui.quick.QuickProductieMain;

/**
 * Rings on the kitchen display when a table gets lines it has not shown yet, tells the display of
 * the alert, and marks those lines shown. It ends once the display has been shown and closed.
 */
public final class AlertingThread extends Thread {
    private final QuickProductieMain main;

    public AlertingThread(QuickProductieMain main) {
        this.main = main;
        // A daemon, so this thread never keeps the program running at exit.
        setDaemon(true);
    }

    @Override
    public void run() {
        ProductionLogic logic = ProductionLogic.getInstance();
        boolean shown = false;
        // A thread started before the window opens keeps looping until it is shown, then until it
        // is closed.
        while (!shown || main.isDisplayable()) {
            shown |= main.isDisplayable();
            java.util.Vector<String> tables = logic.getUnviewedTables();
            if (!tables.isEmpty()) {
                Toolkit.getDefaultToolkit().beep();
                main.addAlert(new Date());
                for (String masa : tables) {
                    // Marked viewed so the next pass does not ring again for the same tables.
                    logic.markViewed(masa);
                }
            }
            try {
                // A refreshSeconds of 5 sleeps 5000 ms; the long multiply cannot overflow int.
                Thread.sleep(logic.refreshSeconds * 1000L);
            } catch (InterruptedException e) {
                // An interrupt ends the thread.
                return;
            }
        }
    }
}
