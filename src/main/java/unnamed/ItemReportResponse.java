package unnamed;

/**
 * Datecs reply type passed to LogerInterface.translate*; the driver does not send its command.
 */
public final class ItemReportResponse extends EcrResponse {

    /**
     * stat is passed unchanged to EcrResponse.
     */
    public ItemReportResponse(boolean stat) {
        super(stat);
    }
}
