package unnamed;

/**
 * A language of the translations (languages table).
 */
public final class Language {
    public final int id;
    public final String name;

    // limbile meniului electronic (insidemenu)
    public static final Language RO = new Language(1, "RO");
    public static final Language EN = new Language(2, "EN");

    // limba cu acest nume; IllegalArgumentException pentru alt nume, NullPointerException pentru null
    public static Language valueOf(String name) {
        // A null name throws from the switch itself, before reaching default.
        switch (name) {
            case "RO":
                return RO;
            case "EN":
                return EN;
            default:
                throw new IllegalArgumentException("Limba necunoscuta: " + name);
        }
    }

    /**
     * No equals is defined, so two instances with the same id are not equal. valueOf always
     * returns the shared RO or EN.
     */
    public Language(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
