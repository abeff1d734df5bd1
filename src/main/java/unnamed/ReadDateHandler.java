/*
 * Passes the device's date reading to the controller's view through translateGetDateRaspuns.
 */
package unnamed;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Response2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost.ReadingDateResponse;

final class ReadDateHandler extends EcrResponseHandler {
	
	private EcrController owner;

	ReadDateHandler(EcrController reference) {
		super(reference);
		this.owner = reference;
	}

	@Override
	public final void handleResponse(Response2018 rc, EcrResponse response, Command2018 command) {
		// The cast assumes a ReadingDateResponse; any other type throws ClassCastException.
		ReadingDateResponse resp = (ReadingDateResponse) response;

		owner.view.translateGetDateRaspuns(resp);

	}

}
