package unnamed;

/**
 * Sends to Memshare each document its channel's event publishes.
 */
public final class ExportListener implements ObjectListener {

    private final MemshareExporter exporter;
    private final ExportType type;

    public ExportListener(MemshareExporter exporter, ExportType type) {
        this.exporter = exporter;
        this.type = type;
    }

    @Override
    public void onEvent(Object object) {
        exporter.export(type, object);
    }
}
