package devicegateway;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import com.google.code.gsonrmi.RpcHandler;
import com.google.code.gsonrmi.annotations.RMI;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the device gateway that the card readers and relay boards hang on. The program
 * reaches it through the setting deviceGatewayUrl ("http://127.0.0.1:PORT/gateway"), as
 * gson-rmi (JSON-RPC over HTTP). getNewsForClientApp(user, password, lastData) gives the card
 * reads after lastData (uuid, sourceManager, sourceDeviceName, payload = the card code,
 * dataTimestamp as yyyy_MM_dd_HH_mm_ss_SSS); clientAppCommands(user, password, command) takes a
 * relay command, keeps it in "commands" and prints it. cardRead(...) plays a card held to a reader,
 * as does a line "manager.device code" typed on its standard input (e.g. "acces.intrare E9151").
 * Run: java devicegateway.DeviceGatewayStandIn 7080 user password
 */
public final class DeviceGatewayStandIn {

    public final List<JsonObject> reads = new Vector<>();
    public final List<String> commands = new Vector<>();
    public final HttpServer server;
    private final String user;
    private final String password;

    public DeviceGatewayStandIn(int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        RpcHandler handler = new RpcHandler(this, new Gson());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/gateway", exchange -> {
            byte[] reply = handler.handle(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        DeviceGatewayStandIn gateway = new DeviceGatewayStandIn(Integer.parseInt(args[0]), args[1], args[2]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            String[] read = line.trim().split("[.\\s]+", 3);
            if (read.length == 3) {
                gateway.cardRead(read[0], read[1], read[2]);
            }
        }
    }

    public void cardRead(String manager, String device, String code) {
        JsonObject read = new JsonObject();
        read.addProperty("uuid", UUID.randomUUID().toString());
        read.addProperty("sourceManager", manager);
        read.addProperty("sourceDeviceName", device);
        read.addProperty("payload", code);
        read.addProperty("dataTimestamp", new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").format(new Date()));
        reads.add(read);
    }

    private void check(String u, String p) {
        if (!user.equals(u) || !password.equals(p)) {
            throw new IllegalArgumentException("utilizator sau parola gresita");
        }
    }

    @RMI
    public JsonArray getNewsForClientApp(String u, String p, JsonElement lastData) {
        check(u, p);
        String after = lastData == null || lastData.isJsonNull() ? "" : lastData.getAsJsonObject().get("dataTimestamp").getAsString();
        JsonArray news = new JsonArray();
        for (JsonObject read : reads) {
            if (read.get("dataTimestamp").getAsString().compareTo(after) >= 0) {
                news.add(read);
            }
        }
        return news;
    }

    @RMI
    public Boolean clientAppCommands(String u, String p, JsonElement command) {
        check(u, p);
        commands.add(command.toString());
        System.out.println(command);
        return true;
    }
}
