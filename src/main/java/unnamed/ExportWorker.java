package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import ro.prinezo.utils.noarch.Logger;

/**
 * Calls the export URLs one by one. An answer holding successKey, or any other answer, ends the
 * URL's turn; when the server can not be reached the URL waits and is tried again.
 */
public final class ExportWorker extends Thread {

    // raspunsul serverului la un export reusit
    public String successKey;

    /**
     * A queue: new URLs go to the end, and the head is removed only after an answer, so the order
     * is kept.
     */
    public final Vector<String> pendingUrls = new Vector<String>();

    public ExportWorker() {
        setName("ExportWorker");
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            try {
                // Polls once a second while the queue is empty.
                if (pendingUrls.isEmpty()) {
                    Thread.sleep(1000L);
                    continue;
                }
                String url = pendingUrls.get(0);
                try {
                    String reply = call(url);
                    // A refusal is only logged: the URL is still removed below and not sent again.
                    if (!reply.contains(successKey)) {
                        Logger.logWarning(this, "Export refuzat: " + url + " : " + reply);
                    }
                    pendingUrls.remove(0);
                } catch (IOException e) {
                    // No answer (connect or read timeout, refused connection): the URL stays at
                    // the head and is retried after ten seconds.
                    Logger.logException(this, e);
                    Thread.sleep(10000L);
                }
            } catch (InterruptedException e) {
                // An interrupt is the only way the loop ends.
                return;
            }
        }
    }

    private static String call(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        try {
            // An HTTP error becomes a short text, such as "HTTP 500", which counts as an answer,
            // so the URL is dropped, not retried.
            if (conn.getResponseCode() >= 400) {
                return "HTTP " + conn.getResponseCode();
            }
            return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
