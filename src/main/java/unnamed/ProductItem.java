package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.prinezo.utils.noarch.ProductRole;

/**
 * A product of the e-menu: its names, its id, its properties per sale role (price, availability,
 * weight) and the ids of the filter options it matches.
 */
public final class ProductItem {

    /**
     * The linked maps keep names and roles in the order they were first set.
     */
    public final Map<Language, String> names = new LinkedHashMap<Language, String>();
    public int id;
    public final Map<ProductRole, Map<ProductProperty, Object>> properties = new LinkedHashMap<ProductRole, Map<ProductProperty, Object>>();
    public final List<Integer> filterIds = new ArrayList<Integer>();

    public void setName(Language language, String name) {
        names.put(language, name);
    }

    public void setProperty(ProductRole role, ProductProperty property, Object value) {
        // A role's map is made on its first property, and setting the same property again replaces
        // its value.
        properties.computeIfAbsent(role, r -> new LinkedHashMap<ProductProperty, Object>()).put(property, value);
    }
}
