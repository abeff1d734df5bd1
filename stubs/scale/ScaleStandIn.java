package scale;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the order screen's scale (cantar), which is not part of this project. It listens
 * on 127.0.0.1 and, as such scales do on their line, sends the weight on it continuously, a line
 * every 200 ms: "US,GS,+0001.250kg" twice after the weight changes (unstable), then
 * "ST,GS,+0001.250kg" (stable). A weight typed on its standard input (kg) is put on it; it stops
 * when that input ends. Point the setting scalePort at it: tcp=127.0.0.1=port.
 */
public final class ScaleStandIn extends Thread {

    private final ServerSocket server;
    private volatile double weight;
    private volatile int unstable;

    public ScaleStandIn(int port) throws IOException {
        super("scale stand-in");
        server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        setDaemon(true);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void put(double kg) {
        unstable = 2;
        weight = kg;
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept(); OutputStream out = s.getOutputStream()) {
                while (true) {
                    String state = unstable > 0 ? "US" : "ST";
                    unstable = Math.max(0, unstable - 1);
                    out.write(String.format(java.util.Locale.US, "%s,GS,%+09.3fkg\r\n", state, weight).getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    Thread.sleep(200);
                }
            } catch (IOException | InterruptedException e) {
                // the reader went away
            }
        }
    }

    public void close() throws IOException {
        server.close();
    }

    /** java scale.ScaleStandIn 9988, then type weights (kg) */
    public static void main(String[] args) throws IOException {
        ScaleStandIn scale = new ScaleStandIn(Integer.parseInt(args[0]));
        scale.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            scale.put(Double.parseDouble(line.trim()));
        }
    }
}
