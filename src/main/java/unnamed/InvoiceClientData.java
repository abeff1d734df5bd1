package unnamed;

/**
 * The guest's data on a hotel invoice: who he is (name, room, address) and his identity document.
 */
public class InvoiceClientData {
    public String clientInfo;
    public String idSeries;
    public String idNumber;
    public String idIssuer;

    @Override
    public String toString() {
        // The identity part shows only with an idNumber, the issuer only with an idIssuer.
        return clientInfo + (idNumber == null ? "" : "  Act " + idSeries + " " + idNumber)
                + (idIssuer == null ? "" : " eliberat de " + idIssuer);
    }
}
