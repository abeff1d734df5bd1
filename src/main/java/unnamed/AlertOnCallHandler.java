package unnamed;

import java.util.Vector;

/**
 * The <number> elements of the phone's AlertOnCall request.
 */
public final class AlertOnCallHandler extends PhoneXmlHandler {

    public AlertOnCallHandler(Vector values) {
        // The element name is "number"; values is the caller's vector, passed on as given.
        super("number", values);
    }
}
