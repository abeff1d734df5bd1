/*
 * Handles the answer to setting VAT rates. Status "0" logs the change with the remaining change
 * count, then throws ProtocolException with MUST_CONNECT. Any other status notifies the user with
 * the requested setting and the status.
 */
package unnamed;

import ro.prinezo.drivers.datecs.gen3.noarch.LogerInterfaceMessage;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Response2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales2018.SetVATRates2018;

final class SetVatRatesHandler extends EcrResponseHandler {
	
	private EcrController owner;

	SetVatRatesHandler(EcrController reference) {
		super(reference);
		this.owner = reference;
	}

	@Override
	final void handleResponse(Response2018 rc, EcrResponse response, Command2018 command) throws ProtocolException {
		VatResponse r = (VatResponse) response;
		if (r.status.equalsIgnoreCase("0")) {
			String roText = "Am modificat cotele TVA conform setarilor din fiscalWire !! Numarul de modificari tva ramase : " + r.remainingChanges;
			owner.view.addLogFileAndScreen(roText);
			
			// This throw is the success path, carrying MUST_CONNECT to whoever invoked the
			// handler.
			throw new ProtocolException(ConnectionState.MUST_CONNECT);
		} else {
			// Assumes the command is a SetVATRates2018, or the cast throws.
			String desAction = ((SetVATRates2018)command).getSetting();
			owner.view.addLogAndNotifyUser(LogerInterfaceMessage.MODIFICARE_TVA_ESUATA, desAction, r.status);
		}
	}

}
