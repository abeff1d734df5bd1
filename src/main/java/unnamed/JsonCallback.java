package unnamed;

/**
 * Told the answer of the JSON server to a document sent by JsonSender.
 */
public interface JsonCallback {

    void onResponse(String response);
}
