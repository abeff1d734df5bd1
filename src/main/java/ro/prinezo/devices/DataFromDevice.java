package ro.prinezo.devices;

import java.util.Date;

/**
 * A reading reported by the device gateway (a card read by a reader): its id, the manager and
 * device that read it, what was read and when. Sorted by time, then id.
 */
public final class DataFromDevice implements Comparable<DataFromDevice> {

    private String uuid;
    private String sourceManager;
    private String sourceDeviceName;
    private Object payload;
    private Date dataTimestamp;

    public String getUuid() {
        return uuid;
    }

    public String getSourceManager() {
        return sourceManager;
    }

    public String getSourceDeviceName() {
        return sourceDeviceName;
    }

    public Object getPayload() {
        return payload;
    }

    public Date getDataTimestamp() {
        return dataTimestamp;
    }

    @Override
    public int compareTo(DataFromDevice o) {
        // Both timestamps, and on a tie both uuids, must be non-null. The uuid tie-break keeps two
        // readings of the same instant distinct in a sorted set.
        int c = dataTimestamp.compareTo(o.dataTimestamp);
        return c != 0 ? c : uuid.compareTo(o.uuid);
    }
}
