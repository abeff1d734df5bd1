package unnamed;

/**
 * A message posted on a channel (messaging).
 */
public class MessengerRecord {
    public int id;
    public String channel;
    public String text;
}
