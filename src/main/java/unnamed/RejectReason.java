/*
 * Maps reject code bytes from the rejecting-code event to named reasons; fromCode scans the
 * constants in order and returns null for an unlisted code such as 0x6b.
 */
package unnamed;

/**
 * Reason code when sent in reject code event state by validator.
 *
 */
public enum RejectReason {
	//Reject reason codes
	INSERTION_ERROR(0x60),
	DIELECTIC_ERROR(0x61),
	PREVIOUS_BILL_IN_HEAD_ERROR(0x62),
	MULTIPLYING_ERROR(0x63),
	BILL_TRANSPORT_ERROR(0x64),
	IDENTIFICATION_ERROR(0x65),
	VERIFICATION_ERROR(0x66),
	OPTIC_SENSOR_ERROR(0x67),
	INHIBIT_DENOMINATION_ERROR(0x68),
	CAPACITANCE_ERROR(0x69),
	OPERATION_ERROR(0x6a),
	LENGTH_ERROR(0x6c),
	BILL_UV_PROPERTIES_ERROR(0x6d),
	UNRECOGNISED_BARCODE_ERROR(0x92),
	INCONSISTENT_BARCODE_ERROR(0x93),
	UNKNOWN_BARCODE_START_ERROR(0x94),
	UNKNOWN_BARCODE_END_ERROR(0x95),
	;
	
	int code;
	
	RejectReason(int code) {
		this.code=code;
	}
	
	public static RejectReason fromCode(int index) {
		// Scans a copy of values(); codes are distinct, so at most one constant matches.
		for (RejectReason reason : RejectReason.values().clone()) {
			if (reason.code==index) return reason;
		}
		return null;
	}
}
