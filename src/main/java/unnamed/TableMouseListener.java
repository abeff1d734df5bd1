package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * A click on a line of the order: an unsent line is taken for editing its quantity on the keypad,
 * a sent one for a return (Retur).
 */
final class TableMouseListener extends MouseAdapter {
    private OrderPanel2 owner;

    TableMouseListener(OrderPanel2 orderPanel) {
        owner = orderPanel;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        int row = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
        // Ignores clicks below the rows (row -1) and clicks outside keypad mode 1.
        if (row < 0 || owner.kb_mode != 1) {
            return;
        }
        owner.entry = owner.tm.getItem(row);
        // Clears the product and quantity being typed, so the keypad now works on the chosen line.
        owner.produsCurent = null;
        owner.cantitateCurenta = 0.0;
        owner.showQuantityLine(owner.selectie, "", owner.entry.productName);
        if (owner.entry.printed) {
            owner.enableRetur();
        } else {
            owner.disableRetur();
        }
    }
}
