package unnamed;

import java.util.Vector;

/**
 * Says which item of a list a sale merges into when sales are grouped, or -1 for none.
 */
public interface SaleMatcher {
    /**
     * Returns the index within items to merge into, or -1 to add the sale separately.
     */
    int findIndex(Item2 item, Vector items);
}
