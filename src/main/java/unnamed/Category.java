package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A category of the e-menu with its products.
 */
public final class Category {

    /**
     * Names by language; the LinkedHashMap keeps the languages in insertion order.
     */
    public final Map<Language, String> names = new LinkedHashMap<Language, String>();
    public int id;
    public final List<ProductItem> products = new ArrayList<ProductItem>();
}
