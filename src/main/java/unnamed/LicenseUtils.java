package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import ro.prinezo.utils.noarch.Logger;

/**
 * Licence helpers: reading and editing licence beans, building a request for this machine, and
 * talking to the licence server whose address is the setting licenseServerUrl.
 */
public final class LicenseUtils {

    private static LicenseUtils instance = null;

    private static final Gson gson = new Gson();

    /**
     * Both values are in milliseconds: 3 s to connect and 5 s to read an answer.
     */
    private static final int connectTimeout = 3000, readTimeout = 5000;

    private LicenseUtils() {}

    public static synchronized LicenseUtils getInstance() {
        if (instance == null) {
            instance = new LicenseUtils();
        }
        return instance;
    }

    /**
     * Returns the file's text, or null when it is missing or cannot be read.
     */
    public static String readFile(File f) {
        if (!f.isFile())
            return null;

        try {
            // The file is read as UTF-8. A read error is logged and answered with null, just as a
            // missing file is.
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        catch (IOException e) {
            Logger.logException(LicenseUtils.class, e);
            return null;
        }
    }

    /**
     * Returns null when the text is not a JSON object of sections of string fields.
     */
    public static LicenseBean parseLicense(String contents) {
        try {
            // JsonParseException covers both malformed text and a wrong shape, such as a number
            // where a section should be.
            return gson.fromJson(contents, LicenseBean.class);
        }
        catch (JsonParseException e) {
            Logger.logException(LicenseUtils.class, e);
            return null;
        }
    }

    /**
     * Null when the bean, the section or the field is missing.
     */
    public static String getValue(LicenseBean bean, String section, String field) {
        LinkedHashMap<String, String> fields;

        // fields is assigned only when bean is not null.
        if (bean == null || (fields = bean.get(section)) == null)
            return null;

        return fields.get(field);
    }

    /**
     * Creates the section when missing. Returns false only when there is no bean.
     */
    public static boolean setValue(LicenseBean bean, String section, String field, String value) {
        if (bean == null)
            return false;

        // A new section is added after the existing ones, keeping file order on output.
        bean.computeIfAbsent(section, s -> new LinkedHashMap<>()).put(field, value);

        return true;
    }

    /**
     * A new request for this machine: Licenta_App with the install name and the hdd id. When the
     * hdd id cannot be read the user may retry; otherwise the error listener is told and null is
     * returned.
     */
    public static LicenseBean requestBean(HddRetryListener retryListener, LicenseErrorListener errorListener) {
        final String app = LicenseSection.Licenta_App.name();

        // The loop repeats until the hdd id is read or retry returns false. Each failed read asks
        // retry once.
        while (true) {
            try {
                String hdd = HddIdProvider.read();
                // The listener hears the hdd id before the bean is built.
                retryListener.hddRead(hdd);

                LicenseBean bean = new LicenseBean();
                // A null install name is stored as empty text. Gson leaves out null map values by
                // default, so this keeps the field in the request JSON.
                setValue(bean, app, "name", MoneyFormat.installName == null ? "" : MoneyFormat.installName);
                setValue(bean, app, LicenseField.hdd_id.name(), hdd);

                return bean;
            }
            catch (IOException e) {
                if (!retryListener.retry(e)) {
                    errorListener.error("Nu pot citi codul hdd: " + e.getMessage());
                    return null;
                }
            }
        }
    }

    /**
     * POSTs the bean as JSON to the server's /request address, with the type and the reseller key
     * as parameters. A numeric answer is the request id; anything else is a refusal.
     */
    public static void submitRequest(LicenseBean bean, LicenseRequestListener listener, ResellerKey resellerKey, LicenseType type) {
        // The type and the key are URL-encoded, so spaces or '&' in them cannot split the
        // parameters. The reseller parameter is added only when a key is present.
        String address = serverUrl() + "/request?type=" + encode(type.name());
        if (resellerKey != null && resellerKey.key != null)
            address += "&reseller=" + encode(resellerKey.key);

        try {
            HttpURLConnection c = open(address);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(gson.toJson(bean).getBytes(StandardCharsets.UTF_8));
            }

            int code = c.getResponseCode();
            // For a status of 400 or more the body comes from the error stream, so the server's
            // reason reaches the refusal text.
            String answer = new String(body(c, code), StandardCharsets.UTF_8).trim();
            c.disconnect();

            // Only a positive number answered with status 200 counts as an id. For example, "42"
            // gives id 42, while "0" or "ok" are refused as "HTTP 200 0" or "HTTP 200 ok".
            long requestId = -1;
            if (code == HttpURLConnection.HTTP_OK) {
                try {
                    requestId = Long.parseLong(answer);
                }
                catch (NumberFormatException e) {
                    requestId = -1;
                }
            }

            if (requestId > 0)
                listener.requestSent(requestId);
            else
                listener.requestRefused("HTTP " + code + " " + answer);
        }
        catch (IOException e) {
            // Network failures are reported through the listener as a refusal and are never thrown
            // to the caller.
            Logger.logException(LicenseUtils.class, e);
            listener.requestRefused(e.toString());
        }
    }

    /**
     * True when the licence server answers at all, whatever its answer.
     */
    public boolean isNetworkAvailable() {
        try {
            HttpURLConnection c = open(serverUrl() + "/");
            // Asking for the status makes the connection. Any status, even 500, counts as
            // available.
            c.getResponseCode();
            c.disconnect();
            return true;
        }
        catch (IOException e) {
            Logger.logException(this, e);
            return false;
        }
    }

    /**
     * GETs the licence made for the request into target. False when the server refuses or cannot
     * be reached; target is written only on success.
     */
    public boolean downloadLicense(String installName, long requestId, File target) {
        // String.valueOf turns a null name into the text "null", since encode would throw on null.
        String address = serverUrl() + "/license?installName=" + encode(String.valueOf(installName))
                + "&requestId=" + requestId;

        try {
            HttpURLConnection c = open(address);
            int code = c.getResponseCode();
            // The body is read before the status check, so the error text can be logged.
            byte[] data = body(c, code);
            c.disconnect();

            if (code != HttpURLConnection.HTTP_OK) {
                Logger.logError(this, "Descarcare licenta: HTTP " + code + " " + new String(data, StandardCharsets.UTF_8));
                return false;
            }

            // An existing target file is replaced.
            Files.write(target.toPath(), data);
            return true;
        }
        catch (IOException e) {
            Logger.logException(this, e);
            return false;
        }
    }

    private static String serverUrl() {
        // When the setting is missing, the local address is used.
        return AppSettings.getInstance().getString("licenseServerUrl", "http://127.0.0.1:9988");
    }

    private static HttpURLConnection open(String address) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        c.setConnectTimeout(connectTimeout);
        c.setReadTimeout(readTimeout);
        return c;
    }

    private static byte[] body(HttpURLConnection c, int code) throws IOException {
        // getInputStream throws for these status codes, so the error stream is read instead. When
        // no stream is returned, the body is empty.
        try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
            return in == null ? new byte[0] : in.readAllBytes();
        }
    }

    private static String encode(String s) {
        // Spaces are encoded as '+'.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
