package unnamed;

/**
 * Datecs reply type passed to LogerInterface.translate*; the driver does not send its command.
 */
public final class SubtotalResponse extends EcrResponse {

    public SubtotalResponse(boolean stat) {
        // Keeps only the status flag; this reply adds no fields of its own.
        super(stat);
    }
}
