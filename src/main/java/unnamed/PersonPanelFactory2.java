/*
 * Supplies the client dialog with its edit panels: the short form for a physical person and the
 * standard panel for a legal person, with each call returning a new instance.
 */
package unnamed;

import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanelShort;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

final class PersonPanelFactory2 implements ClientFlag {
   @Override
   public final PersFizicaAddEditPanel createPhysicalPersonPanel() {
      return new PersFizicaAddEditPanelShort();
   }

   @Override
   public final PersJuridicaAddEditPanel createLegalPersonPanel() {
      return new PersJuridicaAddEditPanel();
   }
}
