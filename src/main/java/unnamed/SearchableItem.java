package unnamed;

/**
 * An item a search box can match: its full name in lower case.
 */
public interface SearchableItem {

    /**
     * A search box compares its text with this value.
     */
    String getFullNameLowerCase();
}
