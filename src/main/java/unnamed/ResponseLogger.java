/*
 * Sends validator replies, messages and warnings to the shared Logger, each ending in a newline;
 * warnings are also saved on the controller as timed messages for 24 hours. The poller reaches
 * kiosk state through the public kiosk field.
 */
package unnamed;

import ro.prinezo.utils.noarch.Logger;

/**
 * Response logger class.
 *
 */
public final class ResponseLogger {  
	public ValidatorController kiosk;
	
	
	public ResponseLogger(ValidatorController cashValidatorKiosk) {
		this.kiosk=cashValidatorKiosk;
	}
  
	/**
	 * Log bytes as hexa string.
	 * 
	 * @param response
	 */
	public final void logResponse(Packet response) {
		// Null replies, returned on read timeout, are skipped.
		if (response!=null) {
			Logger.logDebugVerbose(this, new StringBuilder("RESPONSE: ").append(response.toString()).append("\n").toString());
		}
	}
	
	
	public final void logMessage(String message) {
		Logger.logDebug(this, new StringBuilder(message.toString()).append("\n").toString());
	}
	
	
	public final void logWarning(String prefix, String message) {
		if (message!=null) {
			String fullMessage=new StringBuilder(prefix).append(": ").append(new StringBuilder(message.toString()).append("\n").toString()).toString();
			Logger.logWarning(this, fullMessage);
			//save for 24 hours the timed message
			ValidatorController.saveTimedMessageFor(kiosk, fullMessage, 1000L*3600L*24L);
		}
	}
}
