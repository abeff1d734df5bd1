/*
 * Handles presses on the order table according to the clicked column. Column 0 picks a serving for
 * the item, column 2 returns or deletes quantity, and column 3 toggles the item's selection.
 * Presses outside any row are ignored.
 */
package unnamed;


import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;

final class OrderTableMouseAdapter extends MouseAdapter {
    private OrderScreen orderScreen;
    private Component component;

    OrderTableMouseAdapter(OrderScreen orderScreen, Component component) {
        this.orderScreen = orderScreen;
        this.component = component;
    }

    @Override
    public final void mousePressed(MouseEvent event) {
        JTable table = (JTable) event.getSource();
        Point point = event.getPoint();
        int row;
        if ((row = table.rowAtPoint(point)) == -1) {
            return;
        }

        Item2 item = this.orderScreen.orderTm.getItem(row);
        Vector servings;
        ServiceOrderDialog dialog;
        switch (table.columnAtPoint(point)) {
            case 0:
                // The servings dialog opens only when the logic returns at least one serving; the
                // chosen id is stored on the item and saved, then execution falls through to the
                // break.
                if ((servings = this.orderScreen.logic.getServings(-1)).size() > 0) {
                    dialog = new ServiceOrderDialog(servings);
                    item.servingId = dialog.idServire;
                    this.orderScreen.logic.updateItem(item);
                }
            case 1:
            default:
                break;
            case 2:
                // Edits are refused when the order reports isLaPlata or isIncasat, unless
                // editAfterBill is set.
                if (this.orderScreen.order != null && (this.orderScreen.order.isLaPlata() || this.orderScreen.order.isIncasat()) && !this.orderScreen.config.editAfterBill) {
                    Dialogs.errorDialog(this.component, Messages.nuPutetiEfectuaModificariDupaNota, Messages.nuPotContinua);
                } else if (this.orderScreen.config.deleteFromTable) {
                    // A positive keypad value replaces the full line quantity and is cleared after
                    // use; the result is capped at the line's quantity, so a keypad 5 on a line of
                    // 3 returns 3.
                    double quantity = item.quantity;
                    if (this.orderScreen.kp.value > 0.0D) {
                        quantity = this.orderScreen.kp.value;
                        this.orderScreen.kp.clear();
                    }

                    if (quantity > item.quantity) {
                        quantity = item.quantity;
                    }

                    // Plateau lines go to deletePlateau instead of returnLine when
                    // deleteAllPlateau is set.
                    if (item.platouId > 0 && this.orderScreen.deleteAllPlateau) {
                        this.orderScreen.deletePlateau(quantity, this.component, item);
                        return;
                    }

                    OrderScreen.returnLine(this.orderScreen, quantity, this.component, item, row);
                }
                break;
            case 3:
                // Lines that are both printed and confirmed cannot be toggled.
                if (item.printed && item.confirmed) {
                    return;
                }

                item.selected = !item.selected;
                // Only the clicked row is repainted before the screen is told the selection
                // changed.
                this.orderScreen.orderTm.fireTableRowsUpdated(row, row);
                this.orderScreen.selectionChanged();
        }

    }
}
