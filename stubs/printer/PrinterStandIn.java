package printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for a network receipt printer (kitchen section or bill printer), which is not part of
 * this project. It listens on 127.0.0.1, takes each connection as one print job of raw text, as
 * such printers do, keeps the jobs and prints them on standard output. Point the settings
 * "printer" and "printer_<section id>" at 127.0.0.1:port.
 */
public final class PrinterStandIn extends Thread {

    private final ServerSocket server;
    public final List<String> jobs = new CopyOnWriteArrayList<String>();

    public PrinterStandIn(int port) throws IOException {
        super("printer stand-in");
        server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        setDaemon(true);
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
                ByteArrayOutputStream job = new ByteArrayOutputStream();
                in.transferTo(job);
                String text = job.toString(StandardCharsets.ISO_8859_1);
                jobs.add(text);
                System.out.println(text);
            } catch (IOException e) {
                // closed
            }
        }
    }

    public void close() throws IOException {
        server.close();
    }

    /** java printer.PrinterStandIn 9100 */
    public static void main(String[] args) throws IOException {
        PrinterStandIn p = new PrinterStandIn(Integer.parseInt(args[0]));
        p.setDaemon(false);
        p.start();
    }
}
