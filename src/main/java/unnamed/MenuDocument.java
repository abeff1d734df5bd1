/*
 * Holds the content of menus.json in memory: a per-language title and subtitle, plus the sections
 * in the order they are added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The e-menu's menus.json: title, subtitle and the sections.
 */
public final class MenuDocument {

    /**
     * LinkedHashMap keeps the languages in the order they were first set; setting a language again
     * replaces its text without moving it.
     */
    public final Map<Language, String> title = new LinkedHashMap<Language, String>();
    public final Map<Language, String> subtitle = new LinkedHashMap<Language, String>();
    public final List<MenuSection> menus = new ArrayList<MenuSection>();

    public void setTitle(Language language, String text) {
        title.put(language, text);
    }

    public void setSubtitle(Language language, String text) {
        subtitle.put(language, text);
    }
}
