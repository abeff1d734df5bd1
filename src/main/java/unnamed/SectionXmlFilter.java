/*
 * File-name filter that accepts names starting with section and ending with .xml, ignoring case;
 * the directory argument is not used.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class SectionXmlFilter implements FilenameFilter {
    public final boolean accept(File dir, String name) {
        String lowerName = name.toLowerCase();
        if (lowerName.startsWith("section") && lowerName.endsWith(".xml")) {
            return true;
        }
        return false;
    }
}
