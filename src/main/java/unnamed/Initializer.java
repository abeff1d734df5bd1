package unnamed;

import ro.prinezo.utils.noarch.FileUtils;

/**
 * Prepares an export: the temp folder the files are written to.
 */
public final class Initializer {

    public Initializer() {
        // The temp folder exists once this returns, so build one before writing export files.
        FileUtils.buildTempDir();
    }
}
