package ro.ixsanix.print;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A network receipt printer taking raw text on a TCP port ("host:port", 9100 by default), as
 * ESC/POS printers do; the job ends with a paper cut.
 */
public class NetworkPrinter extends AbstractPrinter {
    /**
     * Sent last, after the feed, to cut the paper.
     */
    private static final byte[] CUT = {0x1d, 0x56, 0x01};
    private final String host;
    private final int port;

    public NetworkPrinter(String name, String address) {
        super(name);
        // Splits at the last colon: "kitchen:9101" gives host "kitchen" and port 9101, and
        // "kitchen" alone gives port 9100. A port that is not a number throws here.
        int i = address.lastIndexOf(':');
        host = i < 0 ? address : address.substring(0, i);
        port = i < 0 ? 9100 : Integer.parseInt(address.substring(i + 1).trim());
    }

    @Override
    public void print(String text) throws IOException {
        // The socket is closed whether or not the write succeeds.
        try (Socket s = new Socket()) {
            // An unreachable printer fails with an IOException after 5 seconds.
            s.connect(new InetSocketAddress(host, port), 5000);
            OutputStream out = s.getOutputStream();
            // Characters outside ISO-8859-1 are sent as '?'.
            out.write(text.getBytes(StandardCharsets.ISO_8859_1));
            // Feeds three lines ahead of the cut.
            out.write("\n\n\n".getBytes(StandardCharsets.ISO_8859_1));
            out.write(CUT);
            out.flush();
        }
    }
}
