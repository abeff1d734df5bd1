package unnamed;

/**
 * The sum of the payments of a client.
 */
public class ClientSum {
    public int clientId;
    /**
     * Only the summed amount; no currency is recorded here.
     */
    public double total;
}
