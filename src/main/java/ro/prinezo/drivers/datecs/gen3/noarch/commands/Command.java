package ro.prinezo.drivers.datecs.gen3.noarch.commands;

import java.io.Serializable;

/**
 * A command of a queued receipt; it counts the times the printer refused it.
 */
public abstract class Command implements Serializable {

    /**
     * The UID is fixed so that serialized commands read back while their fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The count is not transient, so it is serialized with the command.
     */
    protected int errorCount = 0;

    public void clearErrors() {
        errorCount = 0;
    }

    public final void increaseErrors() {
        errorCount++;
    }

    public final int getErrorCount() {
        return errorCount;
    }
}
