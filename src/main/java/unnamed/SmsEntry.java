package unnamed;

/**
 * An SMS the phone is asked to send: the number and the text.
 */
public final class SmsEntry implements Comparable<SmsEntry> {

    private static long lastSeq;

    public final String phoneNumber;
    public final String message;

    // ordinea in coada
    private final long seq;

    public SmsEntry(String phoneNumber, String message) {
        this.phoneNumber = phoneNumber;
        this.message = message;
        // The class lock keeps two threads from getting the same number. An equal compareTo would
        // make a TreeSet drop one entry.
        synchronized (SmsEntry.class) {
            seq = ++lastSeq;
        }
    }

    /**
     * Entries are ordered by creation, e.g. seq 3 comes before seq 7.
     */
    @Override
    public int compareTo(SmsEntry other) {
        return Long.compare(seq, other.seq);
    }
}
