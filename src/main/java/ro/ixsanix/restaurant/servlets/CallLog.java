/*
 * Handles "callLogSync" requests: CallLogHandler, given this servlet and an empty vector, fills
 * the vector from the XML; the reply is always empty.
 */
package ro.ixsanix.restaurant.servlets;

import java.io.IOException;
import java.util.Vector;

import org.xml.sax.SAXException;

import unnamed.CallLogHandler;

public class CallLog extends AbstractPhoneServlet {

    @Override
    protected final String getRequestName() {
        return "callLogSync";
    }

    @Override
    protected final String buildResponse(final Object parseRequest) {
        final Vector v = (Vector) parseRequest;
        // The size is discarded, so the reply does not depend on what was parsed.
        v.size();
        return "";
    }

    @Override
    protected final Object parseRequest(final String fileName) throws SAXException {
        Vector calllog = new Vector();
        try {
            parseXml(new CallLogHandler(this, calllog), fileName);
        } catch (IOException e) {
            // A read failure is only printed, and the partly filled vector is still returned.
            e.printStackTrace();
        }
        return calllog;
    }

}
