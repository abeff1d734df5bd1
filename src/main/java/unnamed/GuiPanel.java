package unnamed;

/**
 * A screen of the program, as the gui_panels table holds it.
 */
public class GuiPanel {

    public String classname;
    public int id;
    public String name;

    public GuiPanel(String classname, int id, String name) {
        this.classname = classname;
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        // Swing lists and combo boxes show a screen by its name.
        return name;
    }
}
