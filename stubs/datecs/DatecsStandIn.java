package datecs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for a Datecs fiscal printer (2018 protocol) on its network link (the program's setting
 * fiscalPrinterPort "tcp=127.0.0.1=PORT"). Request frame: 01 LEN SEQ CMD DATA 05 BCC 03; reply:
 * 01 LEN SEQ CMD DATA 04 STATUS(8) 05 BCC 03 (LEN, CMD and BCC as 4 nibbles + 0x30; DATA fields
 * end with TAB, the first is the error code). It keeps a receipt's total and answers: 48 open,
 * 49 sale (discount type 1/2 = markup/discount in percent), 53 payment ("D" and the amount still
 * due, or "R" and the change), 56 close (only when paid: receipt and Z numbers), 60 cancel,
 * 62 date, 69 X/Z report (a Z ends the day), 70 cash in (type 0) or out (type 1) of the cash it
 * keeps (answering the cash then held), 83 VAT rates, 255 read or write a parameter.
 * Every request is kept in "received" as "CMD|field|field..." and printed.
 * Run: java datecs.DatecsStandIn 4999
 */
public final class DatecsStandIn extends Thread {

    private static final Charset CS = Charset.forName("windows-1250");

    public final List<String> received = new Vector<>();
    public final Map<String, String> params = new Hashtable<>();
    public final ServerSocket server;
    private boolean open;
    private double due;
    private double total;
    private double dayTotal;
    private double cash;
    private int receiptNo;
    private int zNo = 1;

    public DatecsStandIn(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        params.put("ComPortBaudRate", "115200");
        params.put("DFR_needed", "0");
        params.put("VATregistered", "1");
        params.put("ConnectionType", "2");
        setDaemon(true);
    }

    public static void main(String[] args) throws IOException {
        new DatecsStandIn(Integer.parseInt(args[0])).run();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                for (int b = in.read(); b >= 0; b = in.read()) {
                    if (b != 0x01) {
                        continue;
                    }
                    ByteArrayOutputStream f = new ByteArrayOutputStream();
                    while ((b = in.read()) != 0x03 && b >= 0) {
                        f.write(b);
                    }
                    byte[] x = f.toByteArray();
                    int seq = x[4] & 0xFF;
                    int cmd = word(x, 5);
                    String data = new String(x, 9, x.length - 14, CS);
                    String[] p = data.isEmpty() ? new String[0] : data.substring(0, data.length() - 1).split("\t", -1);
                    String request = cmd + (p.length > 0 ? "|" + String.join("|", p) : "");
                    received.add(request);
                    System.out.println(request);
                    out.write(reply(seq, cmd, answer(cmd, p)));
                    out.flush();
                }
            } catch (IOException e) {
                // legatura inchisa de program
            }
        }
    }

    private String answer(int cmd, String[] p) {
        switch (cmd) {
            case 48:
                open = true;
                due = 0;
                total = 0;
                return "0\t" + (receiptNo + 1);
            case 49:
                if (!open) {
                    return "-111016";
                }
                double line = Double.parseDouble(p[2]) * Double.parseDouble(p[3]);
                if (p[4].equals("1") || p[4].equals("2")) {
                    double pct = Double.parseDouble(p[5]) / 100;
                    line += p[4].equals("1") ? line * pct : -line * pct;
                }
                due += Math.round(line * 100) / 100.0;
                total += Math.round(line * 100) / 100.0;
                return "0\t" + (receiptNo + 1);
            case 53:
                due = Math.round((due - Double.parseDouble(p[1])) * 100) / 100.0;
                return due > 0 ? "0\tD\t" + String.format(java.util.Locale.ROOT, "%.2f", due) : "0\tR\t" + String.format(java.util.Locale.ROOT, "%.2f", -due);
            case 56:
                if (!open || due > 0) {
                    return "-111016";
                }
                open = false;
                receiptNo++;
                dayTotal += total;
                return "0\t" + receiptNo + "\t" + zNo;
            case 60:
                open = false;
                due = 0;
                return "0";
            case 62:
                return "0\t" + new SimpleDateFormat("dd-MM-yy HH:mm:ss").format(new Date());
            case 69:
                String r = "0\t" + zNo + "\t" + String.format(java.util.Locale.ROOT, "%.2f", dayTotal);
                if ("Z".equals(p[0])) {
                    zNo++;
                }
                return r;
            case 70:
                cash += ("1".equals(p[0]) ? -1 : 1) * Double.parseDouble(p[1]);
                return "0\t" + String.format(java.util.Locale.ROOT, "%.2f", cash);
            case 83:
                return "0\t" + 29;
            case 255:
                if (p.length > 2 && !p[2].isEmpty()) {
                    params.put(p[0], p[2]);
                    return "0";
                }
                return params.containsKey(p[0]) ? "0\t" + params.get(p[0]) : "-112102";
            default:
                return "-112102";
        }
    }

    private static byte[] reply(int seq, int cmd, String data) {
        byte[] d = (data + "\t").getBytes(CS);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        word(body, 0x20 + 4 + 1 + 4 + d.length + 1 + 8 + 1);
        body.write(seq);
        word(body, cmd);
        body.write(d, 0, d.length);
        body.write(0x04);
        for (int i = 0; i < 8; i++) {
            body.write(0x80);
        }
        body.write(0x05);
        byte[] b = body.toByteArray();
        int sum = 0;
        for (byte v : b) {
            sum += v & 0xFF;
        }
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x01);
        f.write(b, 0, b.length);
        word(f, sum & 0xFFFF);
        f.write(0x03);
        return f.toByteArray();
    }

    private static void word(ByteArrayOutputStream out, int v) {
        for (int shift = 12; shift >= 0; shift -= 4) {
            out.write(((v >> shift) & 0x0F) + 0x30);
        }
    }

    private static int word(byte[] x, int from) {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            v = (v << 4) | ((x[from + i] - 0x30) & 0x0F);
        }
        return v;
    }
}
