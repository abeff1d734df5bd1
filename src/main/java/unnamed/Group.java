/*
 * A user group by id and name, and toString returns only the name.
 */
package unnamed;

/**
 * A group of users.
 */
public class Group {

    public int id;
    public String name;

    public Group(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
