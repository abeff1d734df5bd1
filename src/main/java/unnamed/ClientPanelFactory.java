package unnamed;

import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;

/**
 * Clase auxiliara care se ocupa cu crearea de panouri pentru editat persoane fizice sau juridice
 */
final class ClientPanelFactory implements ClientFlag
{
	@Override
	public final PersFizicaAddEditPanel createPhysicalPersonPanel()
	{
		return new PersFizicaAddEditPanel();
	}

	@Override
	public final PersJuridicaAddEditPanel createLegalPersonPanel()
	{
		return new PersJuridicaAddEditPanel();
	}
}
