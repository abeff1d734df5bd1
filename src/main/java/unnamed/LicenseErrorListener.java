package unnamed;

import com.j256.ormlite.logger.LoggerFactory$1;

/**
 * Shows a licence error that leaves nothing to request, then stops the program.
 */
public final class LicenseErrorListener {

    public void error(String msg) {
        LoggerFactory$1.errorDialog(MainWindow.frame, msg + ". Programul se va inchide", Messages.eroare);
        AppExit.exit();
    }
}
