package unnamed;

/**
 * Datecs reply type passed to LogerInterface.translate*; the driver does not send its command.
 */
public final class CloseNonFiscalReceiptResponse extends EcrResponse {

    /**
     * stat goes to EcrResponse unchanged; no reply data is parsed.
     */
    public CloseNonFiscalReceiptResponse(boolean stat) {
        super(stat);
    }
}
