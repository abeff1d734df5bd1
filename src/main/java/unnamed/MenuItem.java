package unnamed;

/**
 * A choice of a menu (meniu_items): soup, main course, dessert...
 */
public class MenuItem {
    public int id;
    public String name;

    public MenuItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Swing lists and combo boxes show this name.
     */
    @Override
    public String toString() {
        return name;
    }
}
