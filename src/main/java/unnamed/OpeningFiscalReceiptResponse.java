package unnamed;

/**
 * Reply to opening a fiscal receipt (command 48): error code and the receipt's number.
 */
public final class OpeningFiscalReceiptResponse extends EcrResponse {

    public final ErrorCode error;
    public int slipNumber = -1;

    public OpeningFiscalReceiptResponse(String[] typedData, boolean stat) {
        super(stat);
        // "0" means no error; typedData needs at least one element.
        error = "0".equals(typedData[0]) ? null : ErrorCode.fromCode(typedData[0]);
        // The number stays -1 on an error or when there is no second field; spaces are trimmed
        // before parsing.
        if (error == null && typedData.length > 1) {
            slipNumber = Integer.parseInt(typedData[1].trim());
        }
    }
}
