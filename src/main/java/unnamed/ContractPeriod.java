package unnamed;

import java.sql.Timestamp;

/**
 * A period of a client's subscription contract (abonamente_perioade) and the sessions used in it.
 */
public class ContractPeriod {
    public int id;
    public int contractId;
    public Timestamp start;
    public Timestamp stop;
    /**
     * Sessions used within this period only, not the whole contract.
     */
    public int consumedSessions;
}
