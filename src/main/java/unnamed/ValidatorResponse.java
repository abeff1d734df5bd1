package unnamed;

/**
 * State response from validator device.
 *
 */
public final class ValidatorResponse extends Packet {
	
	public ValidatorResponse(byte[] data) {
		this.data=data;
	}

	/**
	 * If has ok state.
	 * @return
	 */
	private boolean isOk() {
		if (data[3]==(byte)0x00 ) return true; else return false;
	}
	
	
	/**
	 * If has nack state.
	 * @return
	 */
	private boolean isNack() {
		if (data[3]==(byte)0xFF) return true; else return false;
	}
	
	
	/**
	 * If has illegal command state.
	 * @return
	 */
	private boolean isIllegalCommand() {
		if (data[3]==(byte)0x30) return true; else return false;
	}


	/**
	 * Get the event for the unsigned state byte.
	 * Null for ok, nack, illegal command or an unknown event.
	 *  
	 * @return
	 */
	public final ValidatorEvent getEvent() {
		// if ok or nack return null
		if ( 
				(isOk() || isNack() || isIllegalCommand())
			) return null;
		
		int ucValue=(int)data[3];
		
		if (ucValue<0) ucValue = 256 + ucValue;
		
		return ValidatorEvent.fromCode(ucValue);
	}


	@Override
	public final String toString() {
		
		if (isOk()) {
			return "";
		}
		if (isNack()) {
			return "NACK";
		}
		if (isIllegalCommand()) {
			return "ILLEGAL COMMAND";
		}
		ValidatorEvent e = getEvent();
		
		return
		(e != null ? e.toString() : "")+
		" "+super.toString();
	}
	
}
