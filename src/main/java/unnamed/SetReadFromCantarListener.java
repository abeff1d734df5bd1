/*
 * Sets the panel's readFromCantar flag to true on each action; this listener never resets it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SetReadFromCantarListener implements ActionListener {
   private BaseOrderPanel panel;
   public SetReadFromCantarListener(BaseOrderPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.panel.readFromCantar = true;
   }
}
