/*
 * Reads the device's VAT-registered setting and logs it, then appends true to the caller's buffer
 * when it parses to 1, and false for any other number.
 */
package unnamed;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Response2018;

final class VatRegisteredHandler extends EcrResponseHandler {
	
	private EcrController owner;
	private StringBuffer buffer;

	VatRegisteredHandler(EcrController reference, StringBuffer buffer) {
		super(reference);
		this.owner = reference;
		this.buffer = buffer;
	}

	@Override
	public final void handleResponse(Response2018 rc, EcrResponse response, Command2018 command) {
		System.out.println(response);
		StringResponse s = (StringResponse) response;
		String viteza = s.value;
		owner.view.addLog("Current VAT Registered Setting : " + viteza);
		// A non-numeric or null value throws NumberFormatException and nothing is appended.
		boolean vatRegistered = Integer.parseInt(viteza) == 1;
		buffer.append(vatRegistered);
	}

}
