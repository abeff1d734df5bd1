package com.google.code.gsonrmi.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;

/**
 * Stand-in for gson-rmi (an RPC library over Gson, not served here): the client end, which posts a
 * JSON-RPC request to the server's address and delivers the reply to the @RMI callback methods of
 * its local object, with its Gson.
 */
public class Transport {

    public final Object local;
    public final Gson gson;

    public Transport(Object local, Gson gson) {
        this.local = local;
        this.gson = gson;
    }

    public String post(URI to, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) to.toURL().openConnection();
        c.setDoOutput(true);
        c.setConnectTimeout(5000);
        c.setReadTimeout(120000);
        c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
