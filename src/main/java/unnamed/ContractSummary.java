package unnamed;

import java.sql.Timestamp;

/**
 * An active contract of a client in one of its periods: sessions used of the total, the period's
 * dates and status, and whether it is partly paid.
 */
public class ContractSummary {
    /**
     * used and total count sessions, both for the period periodId rather than for the whole
     * contract.
     */
    public final int used;
    public final int total;
    public final Timestamp start;
    public final Timestamp stop;
    public final int contractId;
    public final String name;
    public final int periodId;
    public final int typeId;
    public final boolean partial;
    public final int periodStatus;
    public final int forcedDays;

    /**
     * Every field is final, so a changed period or status needs a new summary.
     */
    public ContractSummary(int used, int total, Timestamp start, Timestamp stop, int contractId, String name, int periodId, int typeId,
                    boolean partial, int periodStatus, int forcedDays) {
        this.used = used;
        this.total = total;
        this.start = start;
        this.stop = stop;
        this.contractId = contractId;
        this.name = name;
        this.periodId = periodId;
        this.typeId = typeId;
        this.partial = partial;
        this.periodStatus = periodStatus;
        this.forcedDays = forcedDays;
    }
}
