/*
 * Passes each action event to performAction on the order panel's logic, without reading the event
 * itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LogicActionListener implements ActionListener {
   private BaseOrderPanel panel;
   LogicActionListener(BaseOrderPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.panel.logic.performAction();
   }
}
