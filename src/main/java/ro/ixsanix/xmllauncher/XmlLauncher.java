package ro.ixsanix.xmllauncher;

/**
 * Launcher settings: where the program's data folder is.
 */
public final class XmlLauncher {

    /**
     * The data folder, relative to the current directory.
     */
    public static String dataDir = "data";

    /**
     * Only holds static settings, so it is never instantiated.
     */
    private XmlLauncher() {}
}
