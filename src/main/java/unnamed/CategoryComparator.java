package unnamed;

import java.util.Comparator;

/**
 * Orders subcategories by their place in the list, then by name.
 */
public final class CategoryComparator implements Comparator<CategoryComboItem> {

    @Override
    public int compare(CategoryComboItem a, CategoryComboItem b) {
        int byOrder = Integer.compare(a.order, b.order);
        // String.valueOf turns a null name into "null", so null names sort without throwing.
        return byOrder != 0 ? byOrder : String.valueOf(a.name).compareTo(String.valueOf(b.name));
    }
}
