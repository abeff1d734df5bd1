/*
 * Forwards each action to the order panel's handleComponentClick, passing the component given at
 * construction so the panel knows which control was pressed.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComponentClickListener implements ActionListener {
   private BaseOrderPanel panel;
   private Component component;

   ComponentClickListener(BaseOrderPanel panel, Component component) {
      this.panel = panel;
      this.component = component;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.panel.handleComponentClick(this.component);
   }
}
