package unnamed;

import java.awt.Color;

/**
 * Order lines: not yet sent to preparation in yellow, lines of a tray (platou) in light blue.
 */
public final class OrderRowModel implements RowModel {

    private final OrderState state;

    public OrderRowModel(OrderState state) {
        this.state = state;
    }

    @Override
    public Color getRowColor(int row) {
        Item2 s = state.getItem(row);
        // This check comes first, so an unsent tray line is yellow, not blue.
        if (!s.printed) {
            return Color.YELLOW;
        }
        // A platouId of 0 or below means the line is not on a tray.
        return s.platouId > 0 ? new Color(200, 220, 255) : Color.WHITE;
    }
}
