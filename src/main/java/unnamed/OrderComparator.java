package unnamed;

import java.util.Comparator;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.utils.Order;

/**
 * The desk's order list: late orders first, then by start time, orders at payment last.
 */
public final class OrderComparator implements Comparator<Order> {
    private LivrariMainPanel owner;

    public OrderComparator(LivrariMainPanel owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Order a, Order b) {
        // The sort comes only from computeOrderSortKey, smaller keys first. Integer.compare avoids
        // the overflow that subtracting keys could cause.
        return Integer.compare(LivrariMainPanel.computeOrderSortKey(a), LivrariMainPanel.computeOrderSortKey(b));
    }
}
