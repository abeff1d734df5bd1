/*
 * Logs the connection type reported by the device and resets the controller's connection when the
 * value is "0" or "1".
 */
package unnamed;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Response2018;

final class ConnectionTypeHandler extends EcrResponseHandler {

	private EcrController owner;

	ConnectionTypeHandler(EcrController reference) {
		super(reference);
		this.owner = reference;
	}

	@Override
	public final void handleResponse(Response2018 rc, EcrResponse response, Command2018 command) {
		// Assumes a StringResponse; any other type throws ClassCastException, and a null value
		// throws on equalsIgnoreCase.
		StringResponse s = (StringResponse) response;
		String connType = s.value;
		owner.view.addLog("Connection Type " + connType);
		if (connType.equalsIgnoreCase("0") || connType.equalsIgnoreCase("1")) {
			EcrController.resetConnection();
		}
	}

}
