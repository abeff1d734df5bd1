package unnamed;

/**
 * Datecs reply type passed to LogerInterface.translate*; the driver does not send its command.
 */
public final class DebitingCreditingResponse extends EcrResponse {

    /**
     * stat is passed to EcrResponse unchanged.
     */
    public DebitingCreditingResponse(boolean stat) {
        super(stat);
    }
}
