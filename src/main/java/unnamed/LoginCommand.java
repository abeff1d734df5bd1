package unnamed;

/**
 * Aclas: operator login before the lines of a receipt.
 */
public final class LoginCommand extends Command2 {

    public LoginCommand() {
        // The protocol code of the operator login; logDetails is its label in the log.
        super.command = "01";
        super.logDetails = "LOGIN";
    }
}
