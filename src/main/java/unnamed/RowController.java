package unnamed;

import java.awt.Color;

/**
 * B2B order lines: invoiced in grey, selected for invoicing in green.
 */
public final class RowController implements RowModel {

    private final OrderState state;

    public RowController(OrderState state) {
        this.state = state;
    }

    @Override
    public Color getRowColor(int row) {
        Item2 s = state.getItem(row);
        // Invoiced takes precedence: an invoiced line shows grey even when it is selected.
        if (s.invoiced) {
            return Color.LIGHT_GRAY;
        }
        return s.selected ? Color.GREEN : Color.WHITE;
    }
}
