package unnamed;

import java.sql.Timestamp;

/**
 * A follow-up planned for a client (client_follow_up): when, and the declared purpose.
 */
public class ClientFollowUp {
    /**
     * Ties the follow-up to its client by id alone.
     */
    public int clientId;
    public Timestamp scheduled;
    public String scopulDeclarat;
}
