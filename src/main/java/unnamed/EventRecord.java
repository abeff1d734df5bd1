package unnamed;

/**
 * An event of an app (events): when it happened (milliseconds), its type and the app's id.
 */
public class EventRecord {
    /**
     * Plain public fields with no checks; time is in milliseconds.
     */
    public long time;
    public int type;
    public int appId;
}
