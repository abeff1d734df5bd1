package unnamed;

/**
 * A group of clients (pers_juridice_groups): its label key and its name in the chosen language.
 */
public class ClientGroup {
    public int id;
    public String name;
    public String key;

    @Override
    public String toString() {
        // Lists and combos show the name, not the key.
        return name;
    }
}
