package unnamed;

/**
 * Reply to closing a fiscal receipt (command 56): error code, the fiscal receipt number and the
 * number of the current Z report.
 */
public final class ClosingFiscalReceiptResponse extends EcrResponse {

    public final ErrorCode error;
    public int nrBonFiscal = -1;
    public int nrZ = -1;

    public ClosingFiscalReceiptResponse(String[] typedData, boolean stat) {
        super(stat);
        // "0" means success; any other code is looked up as an ErrorCode.
        error = "0".equals(typedData[0]) ? null : ErrorCode.fromCode(typedData[0]);
        // The numbers stay -1 on error or when the reply has fewer than three fields.
        if (error == null && typedData.length > 2) {
            nrBonFiscal = Integer.parseInt(typedData[1].trim());
            nrZ = Integer.parseInt(typedData[2].trim());
        }
    }
}
