package unnamed;

import ro.prinezo.utils.noarch.Logger;

/**
 * Told how the kitchen ticket of a section printed.
 */
public final class MarcajPrintListener {

    public void printed(CategoryItem section, boolean ok) {
        // Only a failed print is logged; a good one does nothing.
        if (!ok) {
            Logger.logWarning(this, "Marcaj neprintat pentru sectia " + section);
        }
    }
}
