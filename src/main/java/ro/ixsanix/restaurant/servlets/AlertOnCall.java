/*
 * Handles "alertOnCall" requests: AlertOnCallHandler collects phone numbers from the XML, and each
 * number is passed to RestLogic's onIncomingCall. The reply body is always empty.
 */
package ro.ixsanix.restaurant.servlets;

import java.io.IOException;
import java.util.Vector;

import org.xml.sax.SAXException;

import ro.ixsanix.restaurant.logic.RestLogic;

import unnamed.AlertOnCallHandler;

public class AlertOnCall extends AbstractPhoneServlet {

    @Override
    protected final String getRequestName() {
        return "alertOnCall";
    }

    @Override
    protected final String buildResponse(final Object parseRequest) {
        return "";
    }

    @Override
    protected final Object parseRequest(final String fileName) throws SAXException {
        final Vector numbers = new Vector();
        try {
            parseXml(new AlertOnCallHandler(numbers), fileName);
        } catch (IOException e) {
            // A read failure is only printed, so any numbers gathered before it are still passed
            // to onIncomingCall.
            e.printStackTrace();
        }

        if (numbers.size() > 0) {
            for (String number : (Vector<String>) numbers) {
                RestLogic.getInstance().onIncomingCall(number);
            }
        }
        // buildResponse ignores this vector.
        return numbers;
    }

}
