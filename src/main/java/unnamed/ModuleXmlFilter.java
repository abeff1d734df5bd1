package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts names starting with "module" and ending ".xml", ignoring case.
 */
public final class ModuleXmlFilter implements FilenameFilter {
    public final boolean accept(File file, String string) {
        String string2 = string.toLowerCase();
        if (string2.startsWith("module") && string2.endsWith(".xml")) {
            return true;
        }
        return false;
    }
}
