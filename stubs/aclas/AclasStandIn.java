package aclas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for an Aclas fiscal printer on its TCP link (the program's port setting
 * "tcp=127.0.0.1=PORT"). It reads the frames the driver (unnamed.PrinterThread) writes:
 * C0, sequence, AA 55, a 2-character command, data, checksum, C0 C0 C0; and answers
 * C0, sequence, AA 55, "OK" + data (or a 4-character error code), checksum, C0.
 * Commands: 00 init, 01 login, 02 status ('1' if a receipt is open + last receipt number on
 * 6 digits), 75 sale line, 76/77 discount/markup in percent of the last line, 78 cancel receipt, 79 payment, 80 total due
 * (x100 on 10 digits), 81 end receipt (only when paid). Every command is kept in "received" and printed.
 * Run: java aclas.AclasStandIn 9100
 */
public final class AclasStandIn extends Thread {

    public final List<String> received = new Vector<>();
    public final ServerSocket server;
    private long due;
    private boolean open;
    private int lastReceipt;
    private long lastLine;

    public AclasStandIn(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        setDaemon(true);
    }

    public static void main(String[] args) throws IOException {
        new AclasStandIn(Integer.parseInt(args[0])).run();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] frame;
                while ((frame = readFrame(in)) != null) {
                    String text = new String(frame, 3, frame.length - 3, "ISO-8859-1");
                    received.add(text);
                    System.out.println(text);
                    out.write(answer(frame[0], text.substring(0, 2), text.substring(2)));
                    out.flush();
                }
            } catch (IOException e) {
                // conexiune inchisa de program
            }
        }
    }

    // sequence, AA, 55, command and data; the checksum and the C0 bytes are dropped
    private static byte[] readFrame(InputStream in) throws IOException {
        int b;
        while ((b = in.read()) == 0xC0) {
        }
        if (b < 0) {
            return null;
        }
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(b);
        while ((b = in.read()) >= 0 && b != 0xC0) {
            f.write(b);
        }
        byte[] all = f.toByteArray();
        // the last byte is the checksum, unless the checksum itself was C0 and ended the read
        long sum = 4 * (byte) 0xC0;
        for (int i = 0; i < all.length - 1; i++) {
            sum += all[i];
        }
        boolean hasSum = all[all.length - 1] == (byte) ~(byte) (sum % 256);
        byte[] frame = new byte[hasSum ? all.length - 1 : all.length];
        System.arraycopy(all, 0, frame, 0, frame.length);
        return frame;
    }

    private byte[] answer(byte seq, String cmd, String data) {
        String reply = "OK";
        switch (cmd) {
            case "02":
                reply += (open ? "1" : "0") + String.format("%06d", lastReceipt);
                break;
            case "75":
                open = true;
                lastLine = Long.parseLong(data.substring(0, 10)) * Long.parseLong(data.substring(10, 18)) / 1000;
                due += lastLine;
                break;
            case "76":
            case "77":
                // procent x100 aplicat ultimei linii: 76 reducere, 77 majorare
                long change = Math.round(lastLine * Long.parseLong(data.substring(1, 5)) / 10000.0);
                due += cmd.equals("76") ? -change : change;
                break;
            case "78":
                open = false;
                due = 0;
                break;
            case "79":
                due -= Long.parseLong(data.substring(2, 12));
                break;
            case "80":
                reply += String.format("%010d", Math.max(due, 0));
                break;
            case "81":
                if (open && due > 0) {
                    reply = "E081";
                } else if (open) {
                    open = false;
                    due = 0;
                    lastReceipt++;
                }
                break;
            default:
        }
        byte[] r = new byte[4 + reply.length() + 2];
        r[0] = (byte) 0xC0;
        r[1] = seq;
        r[2] = (byte) 0xAA;
        r[3] = (byte) 0x55;
        System.arraycopy(reply.getBytes(), 0, r, 4, reply.length());
        int sum = 0;
        for (int i = 0; i < r.length - 2; i++) {
            sum += r[i];
        }
        r[r.length - 2] = (byte) (~sum == (byte) 0xC0 ? 0xC1 : ~sum);
        r[r.length - 1] = (byte) 0xC0;
        return r;
    }
}
