package unnamed;

/**
 * Datecs reply type passed to LogerInterface.translate*; the driver does not send its command.
 */
public final class OpenNonFiscalReceiptResponse extends EcrResponse {

    public OpenNonFiscalReceiptResponse(boolean stat) {
        // Carries only the status flag; it has no fields of its own.
        super(stat);
    }
}
