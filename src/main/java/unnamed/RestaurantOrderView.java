/*
 * Room order view that supplies a status legend and, for each order, two colors: one from the room
 * stay's status and one from the table state.
 */
package unnamed;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;

public final class RestaurantOrderView extends BaseOrderView {
   public RestaurantOrderView(RestLogic logic, TouchMain2 main, Vector vector) {
      super(logic, main, vector);
   }

   @Override
   protected final JPanel createStatusLegendPanel() {
      // Legend labels and colors are paired by position, four of each.
      return new ColorLegendPanel(new String[]{"Libera", "Cazari", "Checkout", "Virtuala"}, new Color[]{Color.WHITE, Color.ORANGE, Color.RED, Color.LIGHT_GRAY}, 1);
   }

   @Override
   public final Color[] getRowColors(Order order, Waiter waiter) {
      RoomStay stay;
      // When no stay is found, a placeholder with status 1 and id -1 is used, so the status color
      // lookup still gets a value.
      if ((stay = RoomManager.getInstance().findStay(order.getId(), order.getTable())) == null) {
         stay = new RoomStay();
         stay.status = 1;
         stay.id = -1;
      }

      Color[] colors = new Color[2];
      RoomManager.getInstance();
      colors[0] = RoomManager.getStatus(stay.status).color;
      colors[1] = Color.WHITE;
      DeviceGroup tableState;
      // Checks run in order: a virtual room wins and also forces the first color to light grey,
      // then murdara, then defecta, and otherwise green.
      if ((tableState = RestLogic.getInstance().getTableState(order.getTable())).virtualRoom) {
         colors[1] = Color.DARK_GRAY;
         colors[0] = Color.LIGHT_GRAY;
      } else if (tableState.murdara) {
         colors[1] = Color.MAGENTA;
      } else if (tableState.defecta) {
         colors[1] = Color.BLUE;
      } else {
         colors[1] = Color.GREEN;
      }

      return colors;
   }
}
