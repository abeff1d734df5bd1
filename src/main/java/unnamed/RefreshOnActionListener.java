/*
 * Refreshes the order panel's view on every action event, without reading the event or changing
 * other state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshOnActionListener implements ActionListener {
   private BaseOrderPanel panel;

   RefreshOnActionListener(BaseOrderPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.panel.refreshView();
   }
}
