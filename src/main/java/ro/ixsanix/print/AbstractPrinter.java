package ro.ixsanix.print;

import java.io.IOException;

/**
 * A receipt printer of the front office (kitchen section, bar, bill printer).
 */
public abstract class AbstractPrinter {
    /**
     * The name is what toString gives, so lists and combos show it.
     */
    public final String name;

    protected AbstractPrinter(String name) {
        this.name = name;
    }

    /** Prints the text and cuts the paper. */
    public abstract void print(String text) throws IOException;

    @Override
    public String toString() {
        return name;
    }
}
