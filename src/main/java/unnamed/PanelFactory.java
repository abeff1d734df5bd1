/*
 * Creates client add/edit panels: a PersFizicaAddEditPanelShort for physical persons and a
 * PersJuridicaAddEditPanel for legal persons, building a new instance on each call.
 */
package unnamed;

import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanelShort;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

final class PanelFactory implements ClientFlag
{
    @Override
    public final PersFizicaAddEditPanel createPhysicalPersonPanel()
    {
        return new PersFizicaAddEditPanelShort();
    }

    @Override
    public final PersJuridicaAddEditPanel createLegalPersonPanel()
    {
        return new PersJuridicaAddEditPanel();
    }
}
