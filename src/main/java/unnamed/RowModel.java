package unnamed;

import java.awt.Color;

/**
 * The background colour of a row of an order table.
 */
public interface RowModel {

    /**
     * Gives the colour for the row index the renderer passes.
     */
    Color getRowColor(int row);
}
