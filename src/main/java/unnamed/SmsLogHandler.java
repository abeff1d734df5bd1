package unnamed;

import java.util.Vector;

import ro.ixsanix.restaurant.servlets.AbstractPhoneServlet;

/**
 * The <sms> elements of the phone's SmsLog sync.
 */
public final class SmsLogHandler extends PhoneXmlHandler {

    /**
     * Each <sms> element is read into values by PhoneXmlHandler.
     */
    public SmsLogHandler(AbstractPhoneServlet servlet, Vector values) {
        super("sms", values);
    }
}
