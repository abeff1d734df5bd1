/*
 * Background loop that takes the oldest queued command from the gateway about every 100 ms and
 * sends it, logging whether the send reported success.
 */
package unnamed;

import ro.prinezo.devices.DeviceCommand;
import ro.prinezo.utils.noarch.Logger;

final class DeviceCommandSenderThread extends Thread {
	
	private DeviceGateway manager;

	DeviceCommandSenderThread(DeviceGateway manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void run() {
		// Sends at most one command per pass, so a backlog of 10 commands needs at least a second.
		while(true) {
			try {
				// An interrupt is ignored and the loop keeps running.
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			// scoate comenzile . trimite-le. 
			if(manager.pendingCommands.size() > 0) {
				// The command is removed before sending, so a failed send is logged and dropped,
				// not retried.
				DeviceCommand command = manager.pendingCommands.remove(0);
				if(command != null) {
					// A null result counts as failure.
					Boolean success = this.manager.gatewayClient.sentCommandToGateway(command);
					if(success!=null&&success) {
						Logger.logDebugVerbose(this, "Successfully sent command " + command + " to gateway");
					} else {
						Logger.logError(this, "Error while sendin command " + command + " to gateway");
					}
				}
			}
		}
	}

}
