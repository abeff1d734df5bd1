package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A section of the e-menu (one per set menu) with its groups.
 */
public final class MenuSection {

    /**
     * Names per language in first-set order; groups keep the order they were added.
     */
    public final Map<Language, String> names = new LinkedHashMap<Language, String>();
    public final List<MenuGroup> groups = new ArrayList<MenuGroup>();

    public void addGroup(MenuGroup group) {
        groups.add(group);
    }
}
