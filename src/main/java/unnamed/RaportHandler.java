/*
 * Passes a report response from the device to the controller's view through
 * translateRaportRaspuns.
 */
package unnamed;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Response2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.dailyClosure.Raport;

final class RaportHandler extends EcrResponseHandler {

	private EcrController owner;

	RaportHandler(EcrController reference) {
		super(reference);
		this.owner = reference;
	}

	@Override
	public final void handleResponse(Response2018 rc, EcrResponse response, Command2018 command) {
		// The cast assumes the response is a Raport; any other type throws ClassCastException.
		Raport raport = (Raport) response;
		owner.view.translateRaportRaspuns(raport);
	}

}
