package unnamed;

/**
 * A payment received on an issued invoice (or paid on a supplier one): the partner, the document
 * number, the date and the amount. The partner's name is filled in after loading.
 */
public class IncasariRow {
    public int clientId;
    public String client;
    public String documentNumber;
    public String date;
    public double amount;

    /**
     * client stays null here; the partner's name is set after loading, from clientId.
     */
    public IncasariRow(int clientId, String documentNumber, String date, double amount) {
        this.clientId = clientId;
        this.documentNumber = documentNumber;
        this.date = date;
        this.amount = amount;
    }
}
