package unnamed;

/**
 * Aclas status reply: after "OK", one character '1' when a receipt is open, then the number of the
 * last receipt on 6 digits.
 */
public final class StatusResponse extends Response {

    public StatusResponse(byte[] b) {
        super(b);
    }

    /**
     * Null data or any flag other than '1' reads as no receipt open.
     */
    public final boolean isReceiptOpen() {
        return data != null && data[2] == '1';
    }

    public final String getReceiptNumber() {
        return readString(3, 8);
    }
}
