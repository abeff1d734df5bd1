package unnamed;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import ro.prinezo.utils.noarch.FileUtils;

/**
 * Shared helpers of the program: command line flags, paths and the names of this install.
 */
public final class MoneyFormat {

    // numele aplicatiei (-name)
    public static String appName;

    // numele instalarii, cel din licenta
    public static String installName;

    private MoneyFormat() {}

    /**
     * The value that follows the flag on the command line, or null when the flag is absent.
     */
    public static String lookup(String flag, String[] args) {
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals(flag)) {
                return args[i + 1];
            }
        }
        return null;
    }

    public static String lookupOrDefault(String flag, String[] args, String defaultValue) {
        String value = lookup(flag, args);
        return value == null ? defaultValue : value;
    }

    public static String osName() {
        return System.getProperty("os.name");
    }

    // locatia claselor programului (jar sau folder)
    public static String getJarPath() {
        return MoneyFormat.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    }

    public static String decodePath(String path) {
        return URLDecoder.decode(path, StandardCharsets.UTF_8);
    }

    // un fisier din folderul curent
    public static String resolvePath(String name) {
        return FileUtils.getCurrentDir() + File.separator + name;
    }
}
