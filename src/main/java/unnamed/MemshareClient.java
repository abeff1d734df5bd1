/*
 * Keeps the Memshare server, the account and the folder titles in static fields. It sends form or
 * JSON bodies by HTTP POST. configure stores the settings first and then logs in, and its result
 * is kept as connected. upload posts a document to the export path, so it relies on configure
 * having set server. configure and upload are synchronized on the class, so they never overlap.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import ro.prinezo.utils.noarch.Logger;

/**
 * The link to the Memshare server (-ipserver, host[:port]): the account it logs in with, the two
 * folder titles the exported documents go under, and the posting of a document.
 */
public final class MemshareClient {

    /**
     * Static state shared by every caller. A later configure call replaces all of it.
     */
    private static String server;
    private static String username;
    private static String password;
    private static String owner;
    private static boolean connected;

    static String levelOneTitle;
    static String levelTwoTitle;

    private MemshareClient() {}

    // retine contul si se autentifica la server
    public static synchronized void configure(String ipServer, String user, String pass, String mac) {
        // The values are stored before post is called, because post builds its URL from server.
        server = ipServer;
        username = user;
        password = pass;
        owner = mac;
        try {
            // String.valueOf turns a null argument into the text "null" before encoding. connected
            // is true only when the login answers HTTP 200.
            connected = post("login", "username=" + URLEncoder.encode(String.valueOf(user), "UTF-8") + "&password="
                    + URLEncoder.encode(String.valueOf(pass), "UTF-8") + "&owner=" + URLEncoder.encode(String.valueOf(mac), "UTF-8"),
                    "application/x-www-form-urlencoded");
        } catch (IOException e) {
            Logger.logException(MemshareClient.class.getName(), e);
            // An I/O failure marks the client as not connected. The stored settings are kept.
            connected = false;
        }
    }

    public static void setLevelOneTitle(String title) {
        levelOneTitle = title;
    }

    public static void setLevelTwoTitle(String title) {
        levelTwoTitle = title;
    }

    public static boolean isConnected() {
        return connected;
    }

    static String getOwner() {
        return owner;
    }

    // trimite un document JSON; true daca serverul l-a primit
    static synchronized boolean upload(String json) throws IOException {
        // The IOException reaches the caller. A non-200 answer returns false.
        return post("export", json, "application/json; charset=UTF-8");
    }

    private static boolean post(String path, String body, String contentType) throws IOException {
        // The URL joins server (host or host:port) and the path. For example, path "login" posts
        // to /login on that server.
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + server + "/" + path).openConnection();
        // Connecting gives up after 5 seconds and reading after 10, so a server that is down
        // cannot block the caller forever.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try {
            // Only 200 counts as success. Any other status, including other 2xx codes, gives
            // false.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            // The connection is disconnected in every case, including when reading the status
            // throws.
            conn.disconnect();
        }
    }
}
