package unnamed;

/**
 * How many options of a filter group the e-menu's guest may pick.
 */
public final class Selection {

    /**
     * SINGLE lets the guest pick one option; MULTIPLE allows more.
     */
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private Selection() {}
}
