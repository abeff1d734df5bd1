/*
 * Reads the device's dfrNeeded setting and logs it, then appends true to the caller's buffer when
 * the value parses to 1, and false otherwise.
 */
package unnamed;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Response2018;

final class DfrNeededHandler extends EcrResponseHandler {
	
	private EcrController owner;
	private StringBuffer buffer;

	DfrNeededHandler(EcrController reference, StringBuffer receipt) {
		super(reference);
		this.owner = reference;
		this.buffer = receipt;
	}

	@Override
	public final void handleResponse(Response2018 rc, EcrResponse response, Command2018 command) {
		System.out.println(response);
		StringResponse s = (StringResponse) response;
		String viteza = s.value;
		owner.view.addLog("Current dfrNeeded Setting : " + viteza);
		// Example: "1" gives true, while "0" or "2" give false; a non-numeric value throws
		// NumberFormatException and nothing is appended.
		boolean dfrneeded = Integer.parseInt(viteza) == 1;
		buffer.append(dfrneeded);
	}

}
