package unnamed;

import ro.prinezo.utils.noarch.Logger;

/**
 * Records an application error that needs the operator's attention (a device that must be
 * restarted, a file that cannot be written), with the place it came from.
 */
public final class AppErrorHandler {

    private AppErrorHandler() {}

    public static void appError() {
        // A new Exception so the log carries a stack trace that shows the caller.
        Logger.logException(AppErrorHandler.class, new Exception("Eroare aplicatie: verificati jurnalul si reporniti echipamentul"));
    }
}
