/*
 * An immutable id and name pair; toString returns only the name, so displays show it.
 */
package unnamed;

/**
 * A country (tari table).
 */
public final class Country {
    public final int id;
    public final String name;

    public Country(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
