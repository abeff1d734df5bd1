package unnamed;

/**
 * Datecs reply type passed to LogerInterface.translate*; the driver does not send its command.
 */
public final class TaxRateDuringPeriodResponse extends EcrResponse {

    /**
     * Keeps only the status flag; this reply adds no fields of its own.
     */
    public TaxRateDuringPeriodResponse(boolean stat) {
        super(stat);
    }
}
