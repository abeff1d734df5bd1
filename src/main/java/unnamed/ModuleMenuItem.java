package unnamed;

/**
 * A module's entry in the main window's menu: the screen it opens, by class name, and its label.
 */
public class ModuleMenuItem {

    public final String className;
    public final String label;

    public ModuleMenuItem(String className, String label) {
        this.className = className;
        this.label = label;
    }
}
