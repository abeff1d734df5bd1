package unnamed;

/**
 * Aclas: asks what is left to pay on the open receipt.
 */
public final class TotalDueCommand extends Command2 {

    public TotalDueCommand() {
        // logDetails names the command in the log.
        super.command = "80";
        super.logDetails = "TOTAL DUE";
    }
}
