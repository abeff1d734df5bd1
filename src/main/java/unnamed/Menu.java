package unnamed;

/**
 * A menu (meniuri): a set of choices, one product from each of its items, at menu prices.
 */
public class Menu {
    public int id;
    public int menuId;
    public String name;
    // the menus listed are the active ones; with no hours (and no timetable) a menu is on all day
    public boolean active = true;
    public String startTime;
    public String endTime;
    public int scheduleId = -1;

    /**
     * menuId starts equal to id; both are set from the same constructor argument.
     */
    public Menu(int id, String name) {
        this.id = id;
        this.menuId = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
