package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.swing.SwingUtilities;

import purejavacomm.CommPortIdentifier;
import purejavacomm.SerialPort;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.prinezo.utils.noarch.Logger;

/**
 * The scale (cantar) on the port of the scalePort setting: a serial port (9600 8N1) or
 * tcp=host=port. The scale sends its weight continuously, a line a reading: "ST,GS,+0001.250kg"
 * when it is stable, "US,..." while it moves. Each stable weight goes to RestLogic's quantity
 * listeners, on the event thread; an order screen (OrderPanel) takes it only once its "Cantar"
 * button was pressed (readFromCantar). On an error the port is opened again after 5 seconds.
 */
public final class ScaleReader extends Thread {
    private static ScaleReader instance;
    private final String port;

    private ScaleReader(String port) {
        super("ScaleReader");
        this.port = port;
        // Daemon, so the endless reading loop never keeps the program from exiting.
        setDaemon(true);
    }

    // started once, with the first listener, when a scale is set
    public static synchronized void startOnce() {
        String port = AppSettings3.getInstance().scalePort;
        // A blank port means no scale; the reader is started at most once.
        if (instance == null && port.trim().length() > 0) {
            instance = new ScaleReader(port.trim());
            instance.start();
        }
    }

    @Override
    public void run() {
        while (true) {
            Socket socket = null;
            SerialPort serialPort = null;
            try {
                InputStream input;
                if (port.startsWith("tcp")) {
                    // For tcp=host=port, parts[1] is the host and parts[2] the port.
                    String[] parts = port.split("=");
                    socket = new Socket(parts[1], Integer.parseInt(parts[2]));
                    input = socket.getInputStream();
                } else {
                    // Waits up to 2000 ms for the port to be free.
                    serialPort = (SerialPort) CommPortIdentifier.getPortIdentifier(port).open("ScaleReader", 2000);
                    serialPort.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
                    input = serialPort.getInputStream();
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(input, StandardCharsets.US_ASCII));
                // readLine returns null when the stream ends; the loop then exits and the port is
                // reopened after the pause.
                for (String line; (line = in.readLine()) != null;) {
                    Double weight = stableWeight(line);
                    if (weight != null) {
                        // The weight is handed to the event thread, and hand runs there, never on
                        // this thread.
                        SwingUtilities.invokeLater(() -> hand(weight));
                    }
                }
            } catch (Exception e) {
                Logger.logException(this, e);
            } finally {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (Exception e) {
                    Logger.logException(this, e);
                }
                if (serialPort != null) {
                    serialPort.close();
                }
            }
            try {
                // Waits 5 seconds between attempts, after an error or a closed stream.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                // An interrupt ends the thread for good.
                return;
            }
        }
    }

    // the kg of a stable reading ("ST,GS,+0001.250kg" gives 1.25), null for any other line
    static Double stableWeight(String line) {
        String[] fields = line.trim().split(",");
        // Only stable readings count; "US" lines, sent while the weight moves, give null.
        if (!fields[0].equals("ST")) {
            return null;
        }
        // Keeps the digits, sign and point of the last field: "+0001.250kg" becomes "+0001.250".
        String value = fields[fields.length - 1].replaceAll("[^0-9.+-]", "");
        return ro.prinezo.utils.noarch.Validators.correctDouble(value) ? Double.valueOf(value) : null;
    }

    static void hand(double weight) {
        // Iterates over a copy, so listeners added or removed meanwhile do not disturb the loop.
        for (ScaleListener listener : new Vector<ScaleListener>(RestLogic.getInstance().quantityListeners)) {
            // Order screens take a weight only while readFromCantar is set; other listeners always
            // take it.
            if (!(listener instanceof OrderPanel) || ((OrderPanel) listener).readFromCantar) {
                listener.quantityReceived(weight);
            }
        }
    }
}
