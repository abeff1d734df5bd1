/*
 * Parses the fields of a total answer from the device by field count. One field is an error code.
 * Three fields are a result code, a status and an amount, with the amount kept only for status
 * "D". Any exception is printed and leaves errorCode null and amount at 0 unless already set.
 */
package unnamed;

public final class TotalResponse extends EcrResponse {
	
	/**
	 * Null when the result code is "0" or when no error was parsed.
	 */
	public ErrorCode errorCode;
	public double amount;

	public TotalResponse(String[] typedData, boolean stat) {
		super(stat);

		try {
			String response = null;
			if (typedData.length > 0) {
				if (typedData.length == 1) {
					response = typedData[0];
					// eroare
					ErrorCode errCode = ErrorCode.fromCode(response);
					this.errorCode = errCode;
					String text = "TOTAL RESPONSE : ERR CODE : " + response + " Translation " + errCode.roText;
					System.out.println(text);
				} else if (typedData.length == 3) {
					// corect
					if (typedData[0].equalsIgnoreCase("0")) {
						this.errorCode = null;
						String status = typedData[1];
						// Example: the fields "0", "D", "12.346" give an amount of 12.35 after
						// rounding to 2 places; any status other than "D" leaves amount at 0.
						Double amount = Double.parseDouble(typedData[2]);
						amount = MathUtils.round(amount, 2);
						System.out.println("TotalResponse : status = " + status + " amount = " + amount);
						if (status.equalsIgnoreCase("D")) {
							this.amount = amount;
						}
					} else {
						response = typedData[0];
						// eroare
						ErrorCode errCode = ErrorCode.fromCode(response);
						String text = "TOTAL RESPONSE : ERR CODE : " + errCode.name() + " Translation " + errCode.roText;
						System.out.println(text);
						this.errorCode = errCode;
					}
				} else {
					char c = typedData[0].charAt(0);
					byte[] messageAscii = new byte[typedData.length - 1];
					System.arraycopy(typedData, 1, messageAscii, 0, typedData.length - 1);
					String ret = AsciiDecoder.decode(messageAscii);
					if (!ret.isEmpty()) {
						// ok success
						double value = Double.parseDouble(ret);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
