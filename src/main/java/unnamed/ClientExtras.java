package unnamed;

import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanelShort;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

/**
 * The delivery desk's client forms: the short one for individuals, the full one for companies.
 */
public final class ClientExtras implements ClientFlag {

    @Override
    public final PersFizicaAddEditPanel createPhysicalPersonPanel() {
        // Individuals get the short form here; other ClientFlag implementations may give another.
        return new PersFizicaAddEditPanelShort();
    }

    @Override
    public final PersJuridicaAddEditPanel createLegalPersonPanel() {
        return new PersJuridicaAddEditPanel();
    }
}
