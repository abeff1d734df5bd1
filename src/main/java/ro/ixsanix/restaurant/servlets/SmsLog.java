/*
 * Handles "msgLogSync" requests: SmsLogHandler, given this servlet and an empty vector, fills the
 * vector from the XML; the reply is always empty.
 */
package ro.ixsanix.restaurant.servlets;

import java.io.IOException;
import java.util.Vector;

import org.xml.sax.SAXException;

import unnamed.SmsLogHandler;

public class SmsLog extends AbstractPhoneServlet {

    @Override
    protected final String getRequestName() {
        return "msgLogSync";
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
            parseXml(new SmsLogHandler(this, calllog), fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return calllog;
    }

}
