package unnamed;

/**
 * Aclas: asks whether a receipt is open and the number of the last receipt.
 */
public final class StatusCommand extends Command2 {

    public StatusCommand() {
        // Code "02" selects the status query on the Aclas device.
        super.command = "02";
        super.logDetails = "STATUS";
    }
}
