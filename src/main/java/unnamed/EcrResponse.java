package unnamed;

/**
 * A Datecs reply as the driver's handlers read it; stat is false when the printer's status bytes
 * report an error.
 */
public abstract class EcrResponse {

    /**
     * Set once from the reply; subclasses add the fields they parse.
     */
    public final boolean stat;

    public EcrResponse(boolean stat) {
        this.stat = stat;
    }
}
