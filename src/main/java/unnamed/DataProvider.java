package unnamed;

import java.util.Vector;

/**
 * Feeds an ItemSelector: type 0 gives the first level, a higher type the items under the one
 * picked (a null answer means the pick was taken, not opened).
 */
public interface DataProvider {
    /**
     * Higher types get the item picked one level up in param.
     */
    Vector dispatch(int type, Object param);
}
