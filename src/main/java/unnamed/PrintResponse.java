package unnamed;

/**
 * What the fiscal printer answered to a receipt: whether it printed it, and its message.
 */
public final class PrintResponse {

    /**
     * Whether the printer printed the receipt; message holds its answer either way.
     */
    public boolean printed;
    public String message;
}
