package unnamed;

/**
 * Tells whether the expected device answers on a just opened port.
 */
public interface DeviceDetector {

    /**
     * True when the device answered; the port is already open when this is called.
     */
    boolean detect(StreamReader reader, StreamWriter writer);
}
