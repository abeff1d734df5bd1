package unnamed;

/**
 * Datecs reply type passed to LogerInterface.translate*; the driver does not send its command.
 */
public final class LastDocumentPrintResponse extends EcrResponse {

    /**
     * stat is passed unchanged to EcrResponse.
     */
    public LastDocumentPrintResponse(boolean stat) {
        super(stat);
    }
}
