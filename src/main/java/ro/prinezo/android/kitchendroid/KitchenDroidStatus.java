package ro.prinezo.android.kitchendroid;

/**
 * The state of a line on the KitchenDroid tablets (productie_new.status).
 */
public enum KitchenDroidStatus {
    /**
     * The codes are the stored productie_new.status values. Changing one changes how existing rows
     * are read.
     */
    NEW(1), IN_PROGRESS(2), READY(3), SERVED(4);

    private final int code;

    KitchenDroidStatus(int code) {
        this.code = code;
    }

    /** The state with this code, null for an unknown one. */
    public static KitchenDroidStatus getByCode(int code) {
        for (KitchenDroidStatus s : values()) {
            if (s.code == code) {
                return s;
            }
        }
        return null;
    }
}
