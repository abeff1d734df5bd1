package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of e-menu categories (one per category type 1 of the catalogue).
 */
public final class CategoryGroup {

    /**
     * Group names by language, in the order they were added.
     */
    public final Map<Language, String> names = new LinkedHashMap<Language, String>();
    public final List<Category> categories = new ArrayList<Category>();
}
