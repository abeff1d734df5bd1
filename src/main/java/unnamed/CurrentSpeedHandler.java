/*
 * Logs the speed setting read from the device and stores it, as the raw string, in the
 * controller's currentSpeed.
 */
package unnamed;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Response2018;

final class CurrentSpeedHandler extends EcrResponseHandler {
	
	private EcrController owner;

	CurrentSpeedHandler(EcrController reference) {
		super(reference);
		this.owner = reference;
	}

	@Override
	public final void handleResponse(Response2018 rc, EcrResponse response, Command2018 command) {
		System.out.println(response);
		StringResponse s = (StringResponse) response;
		String viteza = s.value;
		owner.view.addLog("Current Speed Setting : " + viteza);
		// Each response overwrites the previous value without any parsing or check.
		owner.currentSpeed = viteza;
	}

}
