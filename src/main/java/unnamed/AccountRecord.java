package unnamed;

import java.sql.Timestamp;

/**
 * A stored account movement (cont_client) as it is synchronised between installs.
 */
public class AccountRecord {
    public int accountType;
    public int clientId;
    /**
     * cont_client movements are listed by this date, then by id.
     */
    public Timestamp date;
    public double value;
    public String details;
    public String codSync;
}
