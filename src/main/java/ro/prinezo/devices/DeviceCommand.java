package ro.prinezo.devices;

import java.util.Date;
import java.util.Map;

/**
 * A command for a device behind the gateway, e.g. relay number to state for a relay board.
 */
public final class DeviceCommand {

    private String deviceName;
    private Date commandTimestamp;
    private Map<Object, Object> payload;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setCommandTimestamp(Date commandTimestamp) {
        this.commandTimestamp = commandTimestamp;
    }

    public void setPayload(Map<Object, Object> payload) {
        // The map is stored as given, not copied, so later changes to it show in the command.
        this.payload = payload;
    }

    @Override
    public String toString() {
        // The timestamp is left out; a null name or payload prints as "null".
        return deviceName + " " + payload;
    }
}
