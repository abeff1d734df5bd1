package unnamed;

/**
 * A tip_articol row: the article type with its accounting code and accounts.
 */
public class Account {
    public int id;
    public String code;
    public String account;
    public String debitAccount;
    public String name;
}
