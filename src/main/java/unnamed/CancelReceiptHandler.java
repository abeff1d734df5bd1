/*
 * Handles the answer to a cancel-receipt command by logging success or the error through the
 * controller, and on success appends true to the buffer passed in at construction.
 */
package unnamed;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Response2018;

final class CancelReceiptHandler extends EcrResponseHandler {
	
	private EcrController owner;
	private StringBuffer buffer;

	CancelReceiptHandler(EcrController reference, StringBuffer cancelRaspuns) {
		super(reference);
		this.owner = reference;
		this.buffer = cancelRaspuns;
	}

	@Override
	final void handleResponse(Response2018 rc, EcrResponse response, Command2018 command) {
		ErrorResponse err = (ErrorResponse) response;
		if(err != null) {
			if(err.error == null) {
				owner.log("CANCEL RECEIPT RESPONSE SUCCESS");
				// Only this line writes to the buffer, so an empty buffer means the cancel was not
				// confirmed, whether from an error or a null response.
				this.buffer.append(true);
			} else {
				owner.log("CANCEL RECEIPT RESPONSE ERROR : " + err.error );
			}
		} else {
			owner.log("CANCEL RECEIPT RESPONSE ERROR : Response is null");
		}
	}

}
