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

    public String toString() {
        return name;
    }

    // egale dupa id: alegerea din combo-uri
    public boolean equals(Object o) {
        // Equal by id alone, and hashCode returns that id, so the two agree.
        return o instanceof Account && ((Account) o).id == id;
    }

    public int hashCode() {
        return id;
    }
}
