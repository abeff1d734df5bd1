package unnamed;

/**
 * Aclas total-due reply: after "OK", the amount left to pay x100 on 10 digits.
 */
public final class TotalDueResponse extends Response {

    public Double totalDue;

    public TotalDueResponse(byte[] b) {
        super(b);
        if (data != null) {
            // e.g. "0000012345" gives 123.45; with null data totalDue stays null.
            totalDue = Long.parseLong(readString(2, 11)) / 100.0;
        }
    }
}
