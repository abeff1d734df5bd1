package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A filter of the e-menu (meat, allergens...): its names, its key and its options in order.
 */
public final class FilterGroup {

    /**
     * Keeps the languages in the order they were set; setting a language again replaces its name.
     */
    public final Map<Language, String> names = new LinkedHashMap<Language, String>();
    public String key;
    /**
     * Options are kept in insertion order, which is the order they are shown in.
     */
    public final List<FilterOption> options = new ArrayList<FilterOption>();

    public void setName(Language language, String name) {
        names.put(language, name);
    }

    public void addOption(FilterOption option) {
        options.add(option);
    }

    // optiunea cu aceasta cheie, sau null
    public FilterOption getOption(String key) {
        for (FilterOption option : options) {
            // With duplicate keys, the first option added wins.
            if (option.key.equals(key)) {
                return option;
            }
        }
        return null;
    }
}
