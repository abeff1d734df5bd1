package billvalidator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stands in for the cash kiosk's bill validator (a serial device, not part of this project), on a
 * loopback socket instead of the serial line: the kiosk's setting validatorPort=tcp=127.0.0.1=port
 * points at it. It reads the frames the kiosk sends (02, address, length, command, data, CRC) and
 * answers in the same frame with a state byte: a poll gets the next pending event, else IDLING; an
 * inserted bill gives ACCEPTING then ESCROW with the bill's index; STACK gives STACKING then
 * BILL STACKED, RETURN gives RETURNING then BILL RETURNED; any other command gets ACK. A bill is
 * inserted with insert(value), or by typing its value on standard input when run on its own (it
 * stops when that input ends).
 */
public final class BillValidatorStandIn extends Thread {

    private static final double[] BILLS = {1, 5, 10, 50, 100, 200, 500};

    private final ServerSocket server;
    private final ConcurrentLinkedQueue<byte[]> events = new ConcurrentLinkedQueue<byte[]>();
    private volatile int escrow = -1;

    public BillValidatorStandIn(int port) throws IOException {
        super("bill validator stand-in");
        server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        setDaemon(true);
    }

    /** A bill of this value is put in the validator: it goes to escrow. */
    public void insert(double value) {
        for (int i = 0; i < BILLS.length; i++) {
            if (BILLS[i] == value) {
                escrow = i;
                events.add(frame(0x15));
                events.add(frame(0x80, i));
                return;
            }
        }
        throw new IllegalArgumentException("no such bill: " + value);
    }

    static byte[] frame(int state, int... data) {
        byte[] f = new byte[6 + data.length];
        f[0] = 0x02;
        f[1] = 0x03;
        f[2] = (byte) f.length;
        f[3] = (byte) state;
        for (int i = 0; i < data.length; i++) {
            f[4 + i] = (byte) data[i];
        }
        int crc = 0;
        for (int i = 0; i < f.length - 2; i++) {
            crc ^= f[i] & 0xFF;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8408 : crc >> 1;
            }
        }
        f[f.length - 2] = (byte) crc;
        f[f.length - 1] = (byte) (crc >> 8);
        return f;
    }

    private byte[] answer(int command) {
        switch (command) {
            case 0x00: // ACK from the kiosk: no answer
                return null;
            case 0x33: // POLL
                byte[] event = events.poll();
                return event != null ? event : frame(0x14);
            case 0x35: // STACK
                if (escrow >= 0) {
                    events.add(frame(0x17));
                    events.add(frame(0x81, escrow));
                    escrow = -1;
                }
                return frame(0x00);
            case 0x36: // RETURN
                if (escrow >= 0) {
                    events.add(frame(0x18));
                    events.add(frame(0x82, escrow));
                    escrow = -1;
                }
                return frame(0x00);
            default:
                return frame(0x00);
        }
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept(); InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
                int b;
                while ((b = in.read()) >= 0) {
                    if (b != 0x02) {
                        continue;
                    }
                    in.read();
                    int length = in.read();
                    byte[] rest = in.readNBytes(length - 3);
                    byte[] reply = answer(rest[0] & 0xFF);
                    if (reply != null) {
                        out.write(reply);
                        out.flush();
                    }
                }
            } catch (IOException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws IOException {
        BillValidatorStandIn standIn = new BillValidatorStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 9977);
        standIn.start();
        System.out.println("bill validator stand-in on 127.0.0.1:" + standIn.server.getLocalPort() + "; type a bill's value to insert it");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.isBlank()) {
                standIn.insert(Double.parseDouble(line.trim()));
            }
        }
    }
}
