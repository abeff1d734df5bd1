/*
 * Supplies client dialogs with edit panels: the short form for physical persons and the standard
 * form for legal persons, through the ClientFlag type that ClientDialog receives.
 */
package unnamed;

import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanelShort;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

final class PersonPanelFactory implements ClientFlag {
   @Override
   public final PersFizicaAddEditPanel createPhysicalPersonPanel() {
      return new PersFizicaAddEditPanelShort();
   }

   @Override
   public final PersJuridicaAddEditPanel createLegalPersonPanel() {
      return new PersJuridicaAddEditPanel();
   }
}
