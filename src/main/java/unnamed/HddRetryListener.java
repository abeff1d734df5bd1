package unnamed;

import java.io.IOException;
import java.util.Vector;


import ro.prinezo.utils.noarch.Logger;

/**
 * Asks the user whether to read the hdd id again after a failed read, and keeps the controller's
 * copy of the id up to date after a good one.
 */
public final class HddRetryListener {

    private final LicenseController controller;
    private final Vector<String> hdds;

    public HddRetryListener(LicenseController controller, Vector<String> hdds) {
        this.controller = controller;
        this.hdds = hdds;
    }

    /**
     * Logs the failure, then returns true only when the user asks to read again.
     */
    public boolean retry(IOException e) {
        Logger.logException(controller, e);
        return Dialogs.confirmDialog(MainWindow.frame, "Nu pot citi codul hdd. Incercati din nou?", Messages.atentie);
    }

    /**
     * Replaces the id kept by the controller with the one just read.
     */
    public void hddRead(String hddId) {
        // Clear then add keeps exactly one id in the shared vector, the latest one read.
        hdds.clear();
        hdds.add(hddId);
    }
}
