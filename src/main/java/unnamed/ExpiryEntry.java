package unnamed;

/**
 * One name and value pair of a licence section, such as an app and its expiry date or an hdd
 * serial.
 */
public final class ExpiryEntry {
    /**
     * Both fields are public and mutable; the entry is a plain holder.
     */
    public String name;
    public String value;

    public ExpiryEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
