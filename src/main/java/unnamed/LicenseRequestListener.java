package unnamed;


import ro.prinezo.utils.noarch.Logger;

/**
 * Told the outcome of a licence request: an accepted request's id is stored for the next start,
 * a refusal is shown to the user.
 */
public final class LicenseRequestListener {

    private final LicenseController controller;

    public LicenseRequestListener(LicenseController controller) {
        this.controller = controller;
    }

    public void requestSent(long requestId) {
        // The id is stored before the message is shown, so it is kept whatever the user does with
        // the dialog.
        LicenseController.storeRequestId(requestId);
        Dialogs.okDialog(MainWindow.frame, "Cererea de licenta a fost trimisa, id " + requestId, Messages.succes);
    }

    public void requestRefused(String reason) {
        // The reason is logged as well as shown, so it is kept after the dialog closes.
        Logger.logError(controller, "Cerere licenta refuzata: " + reason);
        Dialogs.errorDialog(MainWindow.frame, "Cererea de licenta nu a fost acceptata: " + reason, Messages.eroare);
    }
}
