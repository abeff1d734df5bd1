package licenseserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the outside licence server, which is not part of this project. It always refuses:
 * every request gets HTTP 403 with the body "licenta refuzata", so no request is accepted and no
 * licence is handed out.
 */
public final class LicenseServerStandIn {

    private static final byte[] refusal = "licenta refuzata".getBytes(StandardCharsets.UTF_8);

    private LicenseServerStandIn() {}

    /**
     * Starts the stand-in on 127.0.0.1:port; stop it with stop(0).
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // A HEAD answer carries no body.
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(403, -1);
            }
            else {
                exchange.sendResponseHeaders(403, refusal.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(refusal);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9988;
        start(port);
        System.out.println("Licence server stand-in on 127.0.0.1:" + port + ", refusing every request");
    }
}
