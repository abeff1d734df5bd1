/*
 * Forwards each action to the order panel's handleComponentAction, passing the stored component
 * with both boolean arguments false, so every press runs that same panel routine.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComponentFlagListener implements ActionListener {
   private Component component;
   private BaseOrderPanel panel;

   ComponentFlagListener(BaseOrderPanel panel, Component component) {
      this.panel = panel;
      this.component = component;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.panel.handleComponentAction(false, this.component, false);
   }
}
