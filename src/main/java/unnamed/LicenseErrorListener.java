package unnamed;


/**
 * Shows a licence error that leaves nothing to request, then stops the program.
 */
public final class LicenseErrorListener {

    public void error(String msg) {
        // The closing notice is appended after a period, so msg should not end with one.
        Dialogs.errorDialog(MainWindow.frame, msg + ". Programul se va inchide", Messages.eroare);
        AppExit.exit();
    }
}
