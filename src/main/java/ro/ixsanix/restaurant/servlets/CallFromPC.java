/*
 * Handles "callFromPC" requests: CallFromPcHandler collects numbers from the XML, and the reply is
 * "*222" when at least one number was found, otherwise empty.
 */
package ro.ixsanix.restaurant.servlets;

import java.io.IOException;
import java.util.Vector;

import org.xml.sax.SAXException;

import unnamed.CallFromPcHandler;

public class CallFromPC extends AbstractPhoneServlet {

    @Override
    protected final String buildResponse(final Object parseRequest) {
        final Vector v = (Vector) parseRequest;

        // No call is placed here; only the count decides the reply, e.g. 3 numbers give "*222" and
        // 0 give "".
        final int phoneCallsToPerform = v.size();
        if (phoneCallsToPerform > 0) {
            return "*222";
        }
        return "";
    }

    @Override
    protected final String getRequestName() {
        return "callFromPC";
    }

    @Override
    protected final Object parseRequest(final String fileName) throws SAXException {
        final Vector numbers = new Vector();
        try {
            parseXml(new CallFromPcHandler(numbers), fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return numbers;
    }

}
