package ro.prinezo.android.foodtablet.gsonserver;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

import com.google.code.gsonrmi.RpcHandler;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

/**
 * An end of gson-rmi (JSON-RPC over HTTP with the subclass's Gson). Given a port, it serves its
 * own @RMI methods at http://host:port/path, the calls of one client after the other.
 */
public abstract class GSONEntity {

    // serverul: locul de persistenta, calea servletului si adresa; clientul: adresa serverului,
    // numele serviciului si adresa lui de raspuns
    protected final String url;
    protected final String serverName;
    protected final String clientName;

    protected final Gson gson;

    // capatul de client: trimite apelurile si da raspunsurile metodelor @RMI ale acestui obiect
    protected final com.google.code.gsonrmi.transport.Transport t;

    /**
     * Without a port, only the client end is built. With a port, clientName becomes the host and
     * serverName the path. Both must form a valid URI, or URISyntaxException is thrown.
     */
    protected GSONEntity(String url, String serverName, String clientName, Integer port)
            throws InvocationTargetException, URISyntaxException {
        this.url = url;
        this.serverName = serverName;
        this.clientName = clientName;
        // buildGson runs inside this constructor, before the subclass's own fields are set, so it
        // must not read them.
        this.gson = buildGson();
        this.t = new com.google.code.gsonrmi.transport.Transport(this, gson);
        if (port != null) {
            URI address = new URI("http", null, clientName, port.intValue(), serverName, null, null);
            RpcHandler handler = new RpcHandler(this, gson);
            try {
                // A backlog of 0 lets the system choose its default. No executor is set, so the
                // server's own thread handles exchanges one after the other.
                HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
                server.createContext(address.getPath(), exchange -> {
                    // The whole request body is read and decoded as UTF-8. The reply is encoded
                    // the same way and sent with its exact byte length.
                    byte[] reply = handler.handle(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                            .getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                    // The status is 200 whatever the handler returned.
                    exchange.sendResponseHeaders(200, reply.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(reply);
                    }
                });
                server.start();
            } catch (IOException e) {
                // A port that cannot be bound fails the constructor, with the IOException as the
                // cause.
                throw new InvocationTargetException(e, "gson-rmi: portul " + port + " nu poate fi deschis");
            }
        }
    }

    protected abstract Gson buildGson();
}
