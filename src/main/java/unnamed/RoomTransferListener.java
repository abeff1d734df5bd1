/*
 * Moves a room's order and stay to another room in two clicks. The first click, on a room with an
 * order and a calendar id, stores it as transferSource and calendarSource and shows transfer mode.
 * The second click, on a different room with no order, asks for confirmation. It then repoints the
 * source order to the new table and moves the reservation, each in its own transaction. Clearing
 * both source fields ends transfer mode.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.store.cl.OrdersImpl;
import ro.ixsanix.utils.Order;
import ro.prinezo.utils.noarch.Logger;

final class RoomTransferListener implements ActionListener {
    private OrderScreen orderScreen;
    private JPanel panel;

    RoomTransferListener(OrderScreen orderScreen, JPanel panel) {
        this.orderScreen = orderScreen;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (this.orderScreen.transferSource == null) {
            // An idCalendar of -1 means there is nothing to move.
            if (this.orderScreen.idCalendar == -1) {
                Dialogs.errorDialog(this.panel, "Nimic de transferat", Messages.nuPotContinua);
                return;
            }

            if (this.orderScreen.order != null && (this.orderScreen.order.isLaPlata() || this.orderScreen.order.isIncasat()) && !this.orderScreen.config.transferAfterBill) {
                Dialogs.errorDialog(this.panel, Messages.nuPutetiEfectuaTransferDupaNota, Messages.nuPotContinua);
                return;
            }

            // With no order on the room, the click does nothing, so transfer mode is not entered.
            if (this.orderScreen.order != null) {
                this.orderScreen.transferSource = this.orderScreen.table;
                this.orderScreen.calendarSource = this.orderScreen.idCalendar;
                this.orderScreen.showTransferMode();
            }
        } else {
            // Room ids are compared with equals, so two Integer objects with the same value count
            // as the same room.
            if (this.orderScreen.table.id.equals(this.orderScreen.transferSource.id)) {
                Dialogs.errorDialog(this.panel, "Aceeasi camera!", Messages.nuPotContinua);
                return;
            }

            // The target room must have no order of its own.
            if (this.orderScreen.order != null) {
                Dialogs.errorDialog(this.panel, "Camera " + this.orderScreen.table.number + " deja ocupata", Messages.confirmare);
                return;
            }

            if (Dialogs.confirmDialog(this.panel, "Mutam toate serviciile din camera " + this.orderScreen.transferSource.number + " la camera " + this.orderScreen.table.number, Messages.confirmare)) {
                Order order;
                // If the source room has no order, only the stay is moved.
                if ((order = this.orderScreen.logic.findOrder(this.orderScreen.transferSource)) != null) {
                    // move the order of the source room to the selected room
                    RestLogic logic = RestLogic.getInstance();
                    int tableId = this.orderScreen.table.id;
                    int orderId = order.getId();
                    try {
                        OrdersImpl orders = logic.getOrders();
                        // Parameter 1 is the new table id and parameter 2 the order id.
                        orders.setTable.setInt(1, tableId);
                        orders.setTable.setInt(2, orderId);
                        orders.setTable.execute();
                        logic.transaction.commit();
                    } catch (SQLException e) {
                        Logger.logException(logic, e);
                        try {
                            logic.transaction.rollback();
                        } catch (SQLException e1) {
                            Logger.logException(logic, e);
                        }
                        Dialogs.errorDialog(this.panel, "Eroare la mutarea comenzii", Messages.nuPotContinua);
                        // Returning here leaves the stay in the source room and transfer mode on,
                        // so the order and the stay stay together.
                        return;
                    } finally {
                        // The transaction is closed whether the update succeeded or not.
                        logic.transaction.close();
                    }
                }

                // move the room stay to the selected room
                RoomManager roomManager = RoomManager.getInstance();
                int calendarId = this.orderScreen.calendarSource;
                int tableId = this.orderScreen.table.id;
                try {
                    // The stay is found by calendarSource, saved at the first click, and moved to
                    // the current table id.
                    roomManager.getStayStore().moveReservation(calendarId, tableId);
                    roomManager.transaction.commit();
                } catch (SQLException e) {
                    Logger.logException(roomManager, e);
                    try {
                        roomManager.transaction.rollback();
                    } catch (SQLException e1) {
                        Logger.logException(roomManager, e);
                    }
                } finally {
                    roomManager.transaction.close();
                }

                // Resetting both source fields ends transfer mode before the target room is shown.
                OrderScreen.clearTransferSource(this.orderScreen);
                this.orderScreen.calendarSource = -1;
                this.orderScreen.main.showTable(this.orderScreen.table);
            }
        }
    }
}
