package unnamed;

import java.util.Vector;

/**
 * The <message> elements of the phone's SmsFromPc request.
 */
public final class SmsFromPcHandler extends PhoneXmlHandler {

    /**
     * Each <message> element is read into values by PhoneXmlHandler.
     */
    public SmsFromPcHandler(Vector values) {
        super("message", values);
    }
}
