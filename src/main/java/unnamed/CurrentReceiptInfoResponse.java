package unnamed;

/**
 * Datecs reply type passed to LogerInterface.translate*; the driver does not send its command.
 */
public final class CurrentReceiptInfoResponse extends EcrResponse {

    /**
     * stat goes unchanged to EcrResponse; this type adds nothing of its own.
     */
    public CurrentReceiptInfoResponse(boolean stat) {
        super(stat);
    }
}
