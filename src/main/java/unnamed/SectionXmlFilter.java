package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts names starting with "section" and ending ".xml", ignoring case.
 */
public final class SectionXmlFilter implements FilenameFilter {
    public final boolean accept(File file, String string) {
        String string2 = string.toLowerCase();
        if (string2.startsWith("section") && string2.endsWith(".xml")) {
            return true;
        }
        return false;
    }
}
