package unnamed;

/**
 * The name under which some modules hand their screens in: a ModuleMenuItem.
 */
public final class PanelInfo extends ModuleMenuItem {

    /**
     * Passes both values on to ModuleMenuItem unchanged.
     */
    public PanelInfo(String className, String label) {
        super(className, label);
    }
}
