package unnamed;

/**
 * The Memshare export channels (-exportchannels): the documents of one kind and the notification
 * event that publishes them.
 */
public enum ExportType {

    // facturile clientilor (SaveInvoiceAction)
    FACTURI(0),
    // chitantele si documentele clientilor (ClientDocumentNotifier)
    CHITANTE(98);

    /**
     * The notification event type whose events carry this channel's documents.
     */
    public final int eventType;

    ExportType(int eventType) {
        this.eventType = eventType;
    }

    // canalul cu acest nume (fara a tine cont de litere mari), sau null
    public static ExportType forName(String name) {
        for (ExportType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
