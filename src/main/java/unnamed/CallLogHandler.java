package unnamed;

import java.util.Vector;

import ro.ixsanix.restaurant.servlets.AbstractPhoneServlet;

/**
 * The <call> elements of the phone's CallLog sync.
 */
public final class CallLogHandler extends PhoneXmlHandler {

    public CallLogHandler(AbstractPhoneServlet servlet, Vector values) {
        // The element name "call" and values go to PhoneXmlHandler; the servlet is not passed on.
        super("call", values);
    }
}
