package unnamed;

/**
 * Key of the per-client sums: the client and an amount.
 */
public class ClientKey {
    /**
     * The same client with different amounts gives different keys.
     */
    public int clientId;
    public double amount;

    @Override
    public boolean equals(Object o) {
        return o instanceof ClientKey && ((ClientKey) o).clientId == clientId && ((ClientKey) o).amount == amount;
    }

    @Override
    public int hashCode() {
        return clientId * 31 + Double.hashCode(amount);
    }
}
