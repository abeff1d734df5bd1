package unnamed;

import java.sql.Timestamp;

/**
 * A user of the program (waiter, cashier, administrator), as the users table holds it.
 */
public class Waiter {

    public int id;
    // contul angajatului la controlul accesului (prezenta), AuthManager.findContext
    public int accountId;
    public String login;
    public String password;
    public String name;
    public int idLanguage;
    public String codAutentificare;
    public String codUnic;
    public boolean virtual;
    public Timestamp lastUpdated;

    /**
     * accountId and lastUpdated are not set here: accountId stays 0 and lastUpdated stays null
     * until they are assigned.
     */
    public Waiter(int id, String login, String password, String name, int idLanguage, String codAutentificare,
            String codUnic, boolean virtual) {
        this.id = id;
        this.login = login;
        this.password = password;
        this.name = name;
        this.idLanguage = idLanguage;
        this.codAutentificare = codAutentificare;
        this.codUnic = codUnic;
        this.virtual = virtual;
    }

    /**
     * Lists show a waiter by name alone, so two waiters with the same name look alike.
     */
    @Override
    public String toString() {
        return name;
    }
}
