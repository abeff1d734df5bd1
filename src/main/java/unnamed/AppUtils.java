package unnamed;

import java.util.Vector;

import ro.prinezo.utils.noarch.Logger;

/**
 * Small helpers of the program: splitting setting values and stopping the program.
 */
public final class AppUtils {

    private AppUtils() {}

    // "tcp=host=9100" impartit la '=' da [tcp, host, 9100]; pastreaza bucatile goale
    public static Vector split(String s, char separator) {
        Vector v = new Vector();
        int from = 0;
        // One piece per separator, and the tail after the last one is always added: "a=" gives [a,
        // ""], and "" gives [""].
        for (int i = s.indexOf(separator); i >= 0; i = s.indexOf(separator, from)) {
            v.add(s.substring(from, i));
            from = i + 1;
        }
        v.add(s.substring(from));
        return v;
    }

    // oprire la o eroare fatala de configurare
    public static void terminate() {
        Logger.logError(AppUtils.class, "Oprire program: eroare fatala");
        // Exit status 1 marks an abnormal stop, unlike AppControl.exit's 0.
        System.exit(1);
    }
}
