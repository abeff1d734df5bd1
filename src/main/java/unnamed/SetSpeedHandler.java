/*
 * Handles the answer to a speed change on the device. On success it parses the requested speed,
 * saves it to file, logs, notifies the user and then calls AppErrorHandler.appError. On failure it
 * logs the device error code.
 */
package unnamed;

import ro.prinezo.drivers.datecs.gen3.noarch.LogerInterfaceMessage;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Response2018;

final class SetSpeedHandler extends EcrResponseHandler {
	
	private EcrController owner;
	private String speedValue;

	SetSpeedHandler(EcrController reference, String value) {
		super(reference);
		this.owner = reference;
		this.speedValue = value;
	}

	@Override
	public final void handleResponse(Response2018 rc, EcrResponse response, Command2018 command) {
		System.out.println(response);
		StringResponse s = (StringResponse) response;
		if (s.success) {
			// The speed saved is the one requested at construction, not a value read back from the
			// response.
			int newVal = EcrController.parseSpeed(speedValue);
			owner.view.saveNewSpeedToFile(newVal);
			owner.view.addLog("Speed Modified OK in ECR");
			owner.view.addLogAndNotifyUser(LogerInterfaceMessage.AM_MODIFICAT_AUTOMAT_VITEZA, String.valueOf(newVal));

			AppErrorHandler.appError();
		} else {
			owner.view.addLog("Could not modify the speed in ECR !! ErrCode : " + s.errorCode);
		}
	}

}
