/*
 * Holds one location's row as public, mutable fields that the constructor fills. toString returns
 * the description, so a list or combo box holding Location2 objects shows each location by its
 * name.
 */
package unnamed;

import java.sql.Timestamp;

/**
 * A location (room, terrace, delivery area) that holds tables, as the locations table holds it.
 */
public class Location2 {
    public int id;
    public String description;
    public int type;
    public boolean allowHappyHour;
    public String code;
    public boolean active;
    public boolean allowAutocloseLaPlata;
    /**
     * The constructor does not set lastUpdated, so it stays null until something assigns it.
     */
    public Timestamp lastUpdated;

    public Location2(int id, String description, int type, boolean allowHappyHour, String code, boolean active,
            boolean allowAutocloseLaPlata) {
        this.id = id;
        this.description = description;
        this.type = type;
        this.allowHappyHour = allowHappyHour;
        this.code = code;
        this.active = active;
        this.allowAutocloseLaPlata = allowAutocloseLaPlata;
    }

    @Override
    public String toString() {
        return description;
    }
}
