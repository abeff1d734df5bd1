package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An option of an e-menu filter (pork, gluten...): its names, its id (products list the ids) and
 * its key.
 */
public final class FilterOption {

    public final Map<Language, String> names = new LinkedHashMap<Language, String>();
    /**
     * Products refer to the option by this id.
     */
    public int id;
    public String key;

    public void setName(Language language, String name) {
        names.put(language, name);
    }
}
