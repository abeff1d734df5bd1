package unnamed;

/**
 * Reply to setting the VAT rates: status "0" on success and the changes still allowed.
 */
public final class VatResponse extends EcrResponse {

    public final String status;
    public final String remainingChanges;

    public VatResponse(String[] typedData, boolean stat) {
        super(stat);
        status = typedData[0];
        // The second field may be absent; remainingChanges is then empty rather than null.
        remainingChanges = typedData.length > 1 ? typedData[1] : "";
    }
}
