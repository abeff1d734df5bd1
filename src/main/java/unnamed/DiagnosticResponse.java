package unnamed;

/**
 * Datecs reply type passed to LogerInterface.translate*; the driver does not send its command.
 */
public final class DiagnosticResponse extends EcrResponse {

    /**
     * stat is passed to EcrResponse unchanged.
     */
    public DiagnosticResponse(boolean stat) {
        super(stat);
    }
}
