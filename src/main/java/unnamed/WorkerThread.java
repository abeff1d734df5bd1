package unnamed;

import java.util.Vector;

/**
 * A worker bound to a serial device: it finds the device (the port and speed that worked last are
 * kept in the file named at creation and tried first), then works with it until the link closes,
 * and looks for it again.
 */
public abstract class WorkerThread extends Thread {

    /**
     * volatile, because another thread clears it. run() then stops after the current sellLoop or
     * sleep.
     */
    public volatile boolean running = true;
    public SerialConnection serial;
    private final String detectionFile;

    public WorkerThread(String detectionFile) {
        this.detectionFile = detectionFile;
        // Daemon, so a worker still looking for its device doesn't keep the JVM running.
        setDaemon(true);
    }

    protected abstract Integer[] getSpeeds();

    protected abstract Vector getPortExpressions();

    protected abstract PortStreamFactory getStreamFactory();

    protected abstract DeviceDetector getDetector();

    protected abstract void sellLoop();

    public abstract String getThreadName();

    @Override
    public void run() {
        setName(getThreadName());
        while (running) {
            // Searched anew on every pass. null means no port and speed answered.
            serial = SerialPorts.detectDevice(getSpeeds(), detectionFile, getStreamFactory(), getDetector(), getPortExpressions());
            if (serial != null) {
                sellLoop();
            } else {
                // Waits 3 s between searches while nothing answers.
                SerialPorts.sleep(3000);
            }
        }
    }

    /**
     * Calling it again does nothing more, because serial is already null.
     */
    public synchronized void release() {
        if (serial != null) {
            serial.close();
        }
        serial = null;
    }
}
