package unnamed;

/**
 * Aclas: first exchange of a pass; an OK reply means the printer answers.
 */
public final class InitCommand extends Command2 {

    public InitCommand() {
        // "00" is the init code; logDetails labels the exchange.
        super.command = "00";
        super.logDetails = "INIT";
    }
}
