package receiver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the outside servers that only take what the program sends them: the tracking
 * upload (setting trackingUploadUrl), the client-balance export URL (-exporturl), the JSON URL
 * (setting jsonUrl) and the Memshare server (-ipserver). It listens on 127.0.0.1, keeps each
 * request as "METHOD /path?query" followed by a new line and the body, and answers every request
 * with HTTP 200 and the reply text it was started with.
 */
public final class ReceiverStandIn {

    // cererile primite, in ordine
    public final List<String> received = new Vector<>();

    private final HttpServer server;

    public ReceiverStandIn(int port, String reply) throws IOException {
        byte[] answer = reply.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9987;
        ReceiverStandIn standIn = new ReceiverStandIn(port, args.length > 1 ? args[1] : "SUCCES");
        System.out.println("Receiver stand-in on 127.0.0.1:" + port);
        while (true) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                return;
            }
            while (!standIn.received.isEmpty()) {
                System.out.println(standIn.received.remove(0));
            }
        }
    }
}
