package nativeonline;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the NativeOnline cash register. The program reaches it on a serial port (the
 * flag -nativeonlineParams "ttyS71=9600=1=casier1=eager"), whose bytes a
 * serialloopback.LoopbackSerialPort registered under that name carries to this loopback server.
 * Frames: 0A, text, 0D, CRC-16/CCITT of text+0D (high byte first). "S" (status) and "P..." (a
 * product, kept in "products") are answered by ACK (06), anything else or a bad CRC by
 * NACK (15). The text of each frame it receives is printed.
 * Run: java nativeonline.CashRegisterStandIn 7071
 */
public final class CashRegisterStandIn extends Thread {

    public final List<String> products = new Vector<>();
    public final ServerSocket server;

    public CashRegisterStandIn(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        setDaemon(true);
    }

    public static void main(String[] args) throws IOException {
        new CashRegisterStandIn(Integer.parseInt(args[0])).run();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                for (int b = in.read(); b >= 0; b = in.read()) {
                    if (b != 0x0A) {
                        continue;
                    }
                    ByteArrayOutputStream f = new ByteArrayOutputStream();
                    do {
                        b = in.read();
                        f.write(b);
                    } while (b != 0x0D && b >= 0);
                    byte[] body = f.toByteArray();
                    int crc = (in.read() << 8) | in.read();
                    String text = new String(body, 0, body.length - 1, StandardCharsets.ISO_8859_1);
                    System.out.println(text);
                    boolean ok = crc == crc16(body) && (text.equals("S") || text.startsWith("P"));
                    if (ok && text.startsWith("P")) {
                        products.add(text.substring(1));
                    }
                    out.write(ok ? 0x06 : 0x15);
                    out.flush();
                }
            } catch (IOException e) {
                // legatura inchisa
            }
        }
    }

    private static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte d : data) {
            crc ^= (d & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
