package unnamed;

/**
 * One movement of a client's account (cont_client), with its signed amount.
 */
public class AccountEntry2 {
    public int id;
    public double amount;
    public String details;
    // tipul de cont al miscarii (tip_cont), cand e cerut
    public AccountRef accountRef;
}
