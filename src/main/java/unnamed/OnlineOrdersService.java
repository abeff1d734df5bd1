package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ro.ixsanix.restaurant.modules.livrariordersimport.Order;
import ro.prinezo.utils.noarch.Logger;

/**
 * The online orders' source, an outside server at the setting onlineOrdersUrl: GET
 * &lt;url&gt;/orders gives the orders not yet processed (JSON), GET
 * &lt;url&gt;/processed?origin=..&amp;id=.. marks one processed. The number of orders waiting is
 * told to the listeners of event PENDING_ORDERS.
 */
public final class OnlineOrdersService extends AccesBase {

    /**
     * The event type for the waiting-order count; listeners get the count as an Integer.
     */
    public static final int PENDING_ORDERS = 1101;

    private static OnlineOrdersService instance;

    public final Settings settings = new Settings();

    /** The formats the source's JSON uses. */
    public static final class Settings {
        public String getGsonDateOnlyFormat() {
            // "yyyy-MM-dd" when the setting is absent.
            return AppSettings.getInstance().getString("onlineOrdersDateFormat", "yyyy-MM-dd");
        }
    }

    private OnlineOrdersService() {}

    public static synchronized OnlineOrdersService getInstance() {
        if (instance == null) {
            instance = new OnlineOrdersService();
        }
        return instance;
    }

    private static String url() {
        // An empty default means no source; fetchOrders then makes no request.
        return AppSettings.getInstance().getString("onlineOrdersUrl", "");
    }

    private static HttpURLConnection open(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
        // 5 s to connect and 10 s to read, given in milliseconds.
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        // getResponseCode sends the request. Any status but 200 becomes an IOException that names
        // the code and path.
        if (c.getResponseCode() != 200) {
            throw new IOException("online orders: HTTP " + c.getResponseCode() + " for " + path);
        }
        return c;
    }

    /** The orders waiting at the source; none when no source is set. */
    public List<Order> fetchOrders() throws IOException {
        // No source is set, so there is nothing to fetch and no event is sent.
        if (url().isEmpty()) {
            return new ArrayList<Order>();
        }
        HttpURLConnection c = open("/orders");
        // Only the stream is closed here; the connection is not disconnected.
        try (InputStream in = c.getInputStream()) {
            List<Order> orders = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<Order>>() {}.getType());
            // Listeners are told even when there are 0 orders. A JSON null or an empty body gives
            // 0 and an empty list.
            notifyObjectListeners(PENDING_ORDERS, orders == null ? 0 : orders.size());
            return orders == null ? new ArrayList<Order>() : orders;
        }
    }

    /** Tells the source the order is done, so it is not offered again. */
    public void markProcessed(String origin, String id) {
        try {
            // origin and id are URL-encoded. The body is not read, and the connection is dropped
            // after the status check. A failure is only logged, so the order may come back on the
            // next fetch.
            open("/processed?origin=" + URLEncoder.encode(origin, "UTF-8") + "&id=" + URLEncoder.encode(id, "UTF-8")).disconnect();
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }
}
