package unnamed;

/**
 * How the e-menu shows a filter group.
 */
public final class Display {

    /**
     * Value 1 marks a group the e-menu shows.
     */
    public static final int VISIBLE = 1;

    private Display() {}
}
