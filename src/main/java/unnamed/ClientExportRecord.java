package unnamed;

/**
 * A client's fields (json) as they were when the client was last exported.
 */
public class ClientExportRecord {
    /**
     * Held as raw json text; nothing here parses or checks it.
     */
    public String fieldsAtExport;
}
