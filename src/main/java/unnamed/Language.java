package unnamed;

/**
 * A language of the translations (languages table).
 */
public final class Language {
    public final int id;
    public final String name;

    public Language(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
