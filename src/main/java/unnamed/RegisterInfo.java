package unnamed;

/**
 * A cash register account (tip_regcasa row) with its label.
 */
public class RegisterInfo {
    public int id;
    public String label;

    /**
     * Returns the label, so lists rendering with toString show it; it is null until set.
     */
    @Override
    public String toString() {
        return label;
    }
}
