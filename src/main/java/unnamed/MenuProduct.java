package unnamed;

/**
 * A product offered in a group of a menu, as the menu dialog shows it: chosen or not, with its
 * notes.
 */
public final class MenuProduct {
    public int productId;
    public String productName;
    public String notes;
    public ProductSelection selection;
    /**
     * Cleared by each MenuDialog.init, then follows its check box.
     */
    public boolean selected;

    @Override
    public String toString() {
        return productName;
    }
}
