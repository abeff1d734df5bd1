/*
 * Sends JSON documents by HTTP POST, one at a time, on a single shared instance made on the first
 * getInstance. When the server answers 200, the answer text goes to every callback queued in
 * callbacks, in the order they were added, and the queue is emptied.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Posts JSON documents to a server and hands its answer to the waiting callbacks.
 */
public final class JsonClient {

    private static JsonClient instance;

    // asteapta raspunsul urmatorului document trimis
    public final Vector<JsonCallback> callbacks = new Vector<>();

    private JsonClient() {}

    public static synchronized JsonClient getInstance() {
        if (instance == null) {
            instance = new JsonClient();
        }
        return instance;
    }

    /**
     * Synchronized on the shared instance, so two threads never send at the same time.
     */
    public synchronized void send(String json, String url) throws IOException, URISyntaxException {
        HttpURLConnection conn = (HttpURLConnection) new URI(url).toURL().openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // On any status but 200 an IOException is thrown before the callbacks run, so they stay
        // queued for the next send that succeeds.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("Server returned status " + conn.getResponseCode());
        }
        String response = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        conn.disconnect();
        while (!callbacks.isEmpty()) {
            callbacks.remove(0).onResponse(response);
        }
    }
}
