/*
 * Shows the panel's options popup menu anchored on the optiuni component, 50 pixels below its
 * top-left corner.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsMenuListener implements ActionListener {
   private BaseOrderPanel panel;
   OptionsMenuListener(BaseOrderPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.panel.getOptionsMenu().show(this.panel.optiuni, 0, 50);
   }
}
