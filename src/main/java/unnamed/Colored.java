package unnamed;

import java.awt.Color;

/**
 * An item shown on a button or tab of its own colour; null for none.
 */
public interface Colored {

    /**
     * Null means no colour of its own; callers must allow for it.
     */
    Color getColor();
}
