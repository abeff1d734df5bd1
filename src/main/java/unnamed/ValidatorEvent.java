package unnamed;

/**
 * Events reported by the validator device, identified
 * by their status byte.
 *
 */
public enum ValidatorEvent {
	/**
	 * 0x10
	 */
	POWER_UP(0x10),
	/**
	 * 0x11
	 */
	POWER_UP_WITH_BILL_IN_VALIDATOR(0x11),
	/**
	 * 0x12
	 */
	POWER_UP_WITH_BILL_IN_STACKER(0x12),
	/**
	 * 0x13
	 */
	INITIALIZING(0x13),
	/**
	 * 0x14
	 */
	IDLING(0x14),
	/**
	 * 0x15
	 */
	ACCEPTING(0x15),
	/**
	 * 0x17
	 */
	STACKING(0x17),
	/**
	 * 0x18
	 */
	RETURNING(0x18),
	/**
	 * 0x19
	 */
	UNIT_DISABLED(0x19),
	/**
	 * 0x1a
	 */
	HOLDING(0x1a),
	/**
	 * 0x1b
	 */
	DEVICE_BUSY(0x1b),
	/**
	 * 0x1c
	 */
	REJECTING_CODE(0x1c),
	
	// 0x41
	CASETTE_FULL(0b01000001),
	// 0x42
	CASETTE_OPENED_OR_REMOVED(0b01000010),
	//43
	VALIDATOR_JAMMED(0b01000011),
	//44
	CASETTE_JAMMED(0b01000100),
	//45
	USER_CHEAT_ERROR(0b01000101),
	//46
	ALREADY_HAS_BILL_AND_NEW_BILL_INSERT_ERROR(0b01000110),
	//47
	GENERIC_FAILURE_ERROR(0b01000111),
	
	ESCROW_POSITION_EVENT(0x80),
	BILL_STACKED_EVENT(0x81),
	
	
	BILL_RETURNED_EVENT(0x82)
	;
	
	private int command;
	ValidatorEvent(int command) {
		this.command=command;
	}
	
	
	public static ValidatorEvent fromCode(int byteValue) {
		for (ValidatorEvent u : values()) {
			if (u.command==byteValue) return u;
		}
		
		return null;
	}
}
