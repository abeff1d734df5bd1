package unnamed;

/**
 * An SMS waiting in sms_queue: the text and the phone number it goes to.
 */
public class SmsMessage {
    /**
     * id is the sms_queue row; recipient is the phone number.
     */
    public int id;
    public String message;
    public String recipient;
}
