package unnamed;

/**
 * A kind of client account (tip_cont_client), with its label and the product sold for a top-up
 * (-1 for none).
 */
public class AccountRef {
    public int id;
    public String label;
    public int produs;
    // the same under the names the order screens read
    public int accountId;
    public int accountTypeId;
    public int productId;
    public String accountName;
}
