package unnamed;

import java.util.Vector;

/**
 * Collects the lines RestLogic.addGenericProduct makes for the invoice.
 */
public final class GenericProductListener {
    private final Vector items;

    public GenericProductListener(Vector items) {
        this.items = items;
    }

    /**
     * Adds to the caller's vector, so the lines appear there in the order they were made.
     */
    public void productAdded(OrderLine line) {
        items.add(line);
    }
}
