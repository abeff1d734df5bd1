package unnamed;

/**
 * A revenue type (tip_venit row), by its label.
 */
public class RevenueType {
    public String label;

    public RevenueType(String label) {
        this.label = label;
    }

    /**
     * Lists and combo boxes rendering with toString show the label.
     */
    @Override
    public String toString() {
        return label;
    }
}
