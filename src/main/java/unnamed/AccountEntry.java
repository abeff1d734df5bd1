package unnamed;

/**
 * A line of a client's account statement (cont_client): the movement as credit or debit and the
 * balance before and after it.
 */
public class AccountEntry {
    public int id;
    public String date;
    public String details;
    public double balance;
    public double startBalance;
    /**
     * getAccountEntries turns such a line into a signed amount, credit minus debit.
     */
    public double credit;
    public double debit;
    public String clientName;
    public String codSync;
}
