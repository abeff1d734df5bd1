/*
 * Passes a click to HotelOrderPanel.showInDialog with the owning panel and the component given at
 * construction; it keeps no state of its own.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OrderComponentListener implements ActionListener {
   private Component component;
   private HotelOrderPanel owner;

   OrderComponentListener(HotelOrderPanel panel, Component comp) {
      this.owner = panel;
      this.component = comp;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      HotelOrderPanel.showInDialog(this.owner, this.component);
   }
}
