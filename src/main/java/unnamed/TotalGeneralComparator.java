/*
 * Orders FacturaRow objects by ascending grand total.
 */
package unnamed;

import java.util.Comparator;

public final class TotalGeneralComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        FacturaRow i1 = (FacturaRow) obj1;
        FacturaRow i2 = (FacturaRow) obj2;
        // Explicit comparisons avoid casting a double difference to int: totals 10.0 and 10.4 give
        // -1 here, while (int)(10.0 - 10.4) would give 0.
        if (i1.totalGeneral < i2.totalGeneral) {
            return -1;
        } else if (i1.totalGeneral > i2.totalGeneral) {
            return 1;
        } else {
            // Equal totals return 0, as the Comparator contract requires.
            return 0;
        }
    }
}
