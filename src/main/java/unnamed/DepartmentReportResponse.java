package unnamed;

/**
 * Datecs reply type passed to LogerInterface.translate*; the driver does not send its command.
 */
public final class DepartmentReportResponse extends EcrResponse {

    /**
     * stat is passed to EcrResponse unchanged.
     */
    public DepartmentReportResponse(boolean stat) {
        super(stat);
    }
}
