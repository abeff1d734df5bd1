package unnamed;

/**
 * Model class for failure code state outputed by validator.
 *
 */
public enum FailureReason {
	// failure codes
	// 0x50
	DROP_CASSETTE_MOTOR_FAILURE(0x50),
	// 0x51
	TRANSPORT_MOTOR_SPEED_FAILURE(0x51),
	//52
	TRANSPORT_MOTOR_FAILURE(0x52),
	//53
	ALIGNING_MOTOR_FAILURE(0x53),
	//54
	INITIAL_CASSETTE_STATUS_FAILURE(0x54),
	//55
	OPTIC_CANAL_FAILURE(0x55),
	//56
	MAGNETIC_CANAL_FAILURE(0x56),
	//5F
	CAPACITANCE_CANAL_FAILURE(0x5f);
	
	int code;
	
	FailureReason(int code) {
		this.code=code;
	}
	
	public static FailureReason fromCode(int index) {
		for (FailureReason reason : FailureReason.values().clone()) {
			if (reason.code==index) return reason;
		}
		return null;
	}
}
