package unnamed;

import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

/**
 * Chooses the forms in which the client dialog edits a natural person and a company.
 */
public interface ClientFlag {

    /**
     * ClientDialog calls one of these per dialog; return a new panel each time.
     */
    PersFizicaAddEditPanel createPhysicalPersonPanel();

    PersJuridicaAddEditPanel createLegalPersonPanel();
}
