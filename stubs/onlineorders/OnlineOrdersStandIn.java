package onlineorders;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the outside online-orders source (the delivery platform), which is not part of
 * this project. GET /orders answers the orders it holds that are not yet processed, as a JSON
 * array; GET /processed?origin=..&amp;id=.. marks one processed. The setting onlineOrdersUrl
 * points the program at it (http://127.0.0.1:port). The orders it holds are given as a JSON
 * array (a file path on the command line, as the example stubs/onlineorders/orders.json, or add()).
 */
public final class OnlineOrdersStandIn {

    private final List<JsonObject> orders = new ArrayList<JsonObject>();
    public final List<String> processed = new ArrayList<String>();
    private HttpServer server;

    public synchronized void add(String jsonArray) {
        for (JsonElement e : JsonParser.parseString(jsonArray).getAsJsonArray()) {
            orders.add(e.getAsJsonObject());
        }
    }

    private synchronized String pending() {
        JsonArray a = new JsonArray();
        for (JsonObject o : orders) {
            if (!processed.contains(o.get("origin").getAsString() + "-" + o.get("id").getAsString())) {
                a.add(o);
            }
        }
        return new Gson().toJson(a);
    }

    public HttpServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/orders", exchange -> answer(exchange, pending()));
        server.createContext("/processed", exchange -> {
            String origin = "", id = "";
            for (String p : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                String[] kv = p.split("=", 2);
                if (kv.length == 2 && kv[0].equals("origin")) origin = kv[1];
                if (kv.length == 2 && kv[0].equals("id")) id = kv[1];
            }
            synchronized (this) {
                processed.add(origin + "-" + id);
            }
            answer(exchange, "OK");
        });
        server.start();
        return server;
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9990;
        OnlineOrdersStandIn standIn = new OnlineOrdersStandIn();
        if (args.length > 1) {
            standIn.add(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(args[1])), StandardCharsets.UTF_8));
        }
        standIn.start(port);
        System.out.println("Online orders stand-in on 127.0.0.1:" + port);
    }
}
