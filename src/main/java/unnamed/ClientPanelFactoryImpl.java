/*
 * ClientFlag implementation that creates a new physical-person or legal-person add/edit panel on
 * every call.
 */
package unnamed;

import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

final class ClientPanelFactoryImpl implements ClientFlag {
    @Override
    public final PersFizicaAddEditPanel createPhysicalPersonPanel() {
        return new PersFizicaAddEditPanel();
    }

    @Override
    public final PersJuridicaAddEditPanel createLegalPersonPanel() {
        return new PersJuridicaAddEditPanel();
    }
}
