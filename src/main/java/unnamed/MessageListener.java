package unnamed;

// listener de mesaj in aplicatie
public interface MessageListener {

    /**
     * Receives one text message at a time.
     */
    public void onMessage(String message);
}
