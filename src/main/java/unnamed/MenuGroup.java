package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of an e-menu section (a course of a set menu) with its entries.
 */
public final class MenuGroup {

    /**
     * One name per language, in first-set order; a repeated language overwrites.
     */
    public final Map<Language, String> names = new LinkedHashMap<Language, String>();
    public final List<MenuEntry> entries = new ArrayList<MenuEntry>();

    public void setName(Language language, String name) {
        names.put(language, name);
    }

    /**
     * Entries keep the order added; duplicates are kept.
     */
    public void addEntry(MenuEntry entry) {
        entries.add(entry);
    }
}
