package unnamed;

/**
 * Datecs reply type passed to LogerInterface.translate*; the driver does not send its command.
 */
public final class ErrorExplanationResponse extends EcrResponse {

    /**
     * Carries only the status; no reply fields are parsed.
     */
    public ErrorExplanationResponse(boolean stat) {
        super(stat);
    }
}
