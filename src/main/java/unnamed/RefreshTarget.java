package unnamed;

import java.util.Vector;

/**
 * Takes the freshly loaded rows of a list or report.
 */
public interface RefreshTarget {

    /**
     * Called with all the rows just loaded, as a raw Vector.
     */
    void setRows(Vector rows);
}
