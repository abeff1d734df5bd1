package unnamed;

import java.util.Vector;

/**
 * Groups an order's sales for display: a sale joins an earlier line of the same product, price,
 * preparation, tray, serving, printed and invoiced state.
 */
public class OrderQuery implements SaleMatcher {

    /**
     * Returns the index of the first line the sale joins, or -1 when no line matches.
     */
    public int findIndex(Item2 item, Vector items) {
        for (int i = 0; i < items.size(); i++) {
            Item2 o = (Item2) items.get(i);
            if (o.productId == item.productId && o.pricePerUnit == item.pricePerUnit && o.printed == item.printed && o.invoiced == item.invoiced
                    && o.platouId == item.platouId && o.servingId == item.servingId
                    && String.valueOf(o.preparation).equals(String.valueOf(item.preparation))) {
                return i;
            }
        }
        return -1;
    }
}
