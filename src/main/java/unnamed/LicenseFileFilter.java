package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the licence files (*.json) dropped into the data folder, but not the installed
 * license.json itself.
 */
public final class LicenseFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        // The extension check ignores case, but the license.json exclusion does not, so
        // LICENSE.JSON is accepted.
        return name.toLowerCase().endsWith(".json") && !name.equals("license.json");
    }
}
