package unnamed;

import java.util.TreeSet;

/**
 * The SMS messages waiting for the phone, oldest first.
 */
public final class SmsQueue extends TreeSet<SmsEntry> {

    private static final long serialVersionUID = 1L;

    public final String name;

    /**
     * SmsEntry's sequence orders the set, so iteration gives the oldest first.
     */
    public SmsQueue(String name) {
        this.name = name;
    }
}
