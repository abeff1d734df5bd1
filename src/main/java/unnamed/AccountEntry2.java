package unnamed;

/**
 * One movement of a client's account (cont_client), with its signed amount.
 */
public class AccountEntry2 {
    public int id;
    /**
     * Credit minus debit when built from the statement: positive loads the account, negative takes
     * from it.
     */
    public double amount;
    public String details;
    // soldul contului, cand intrarea tine un cont intreg (AccountService.getAccounts)
    public double balance;
    // tipul de cont al miscarii (tip_cont), cand e cerut
    public AccountRef accountRef;
}
