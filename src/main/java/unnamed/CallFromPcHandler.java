package unnamed;

import java.util.Vector;

/**
 * The <number> elements of the phone's CallFromPc request.
 */
public final class CallFromPcHandler extends PhoneXmlHandler {

    public CallFromPcHandler(Vector values) {
        // The element name "number" and values go to PhoneXmlHandler, which reads into values.
        super("number", values);
    }
}
