package unnamed;

import java.util.Comparator;

/**
 * Orders rows by totalGeneral in ascending order.
 */
public final class TotalGeneralComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        FacturaRow i1 = (FacturaRow) obj1;
        FacturaRow i2 = (FacturaRow) obj2;
        if (i1.totalGeneral < i2.totalGeneral) {
            return -1;
        } else {
            // Equal totals return 1 rather than 0, so compare(a,b) and compare(b,a) are both 1 for
            // equal totals, which breaks the Comparator contract.
            return 1;
        }
    }
}
