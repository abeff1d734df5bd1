package unnamed;

import java.util.Comparator;

/**
 * The lines for invoicing: by product name, the selected part of a split line before the rest.
 */
public class SaleLineComparator implements Comparator<Item2> {

    @Override
    public int compare(Item2 a, Item2 b) {
        // String.valueOf turns a null name into "null", so null names sort as that text.
        int c = String.valueOf(a.productName).compareTo(String.valueOf(b.productName));
        if (c != 0) {
            return c;
        }
        // The arguments are reversed, so a selected line sorts before an unselected one.
        return Boolean.compare(b.selected, a.selected);
    }
}
