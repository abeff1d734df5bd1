/*
 * Handles "smsFromPC" requests. The parsed messages are not used for the reply. Instead, each
 * request takes the first entry of the shared SmsQueueService queue, replies with it as
 * "number|message", and removes it, so each request hands out at most one queued entry. The reply
 * is empty when the queue is empty.
 */
package ro.ixsanix.restaurant.servlets;

import java.io.IOException;
import java.util.Vector;

import org.xml.sax.SAXException;

import unnamed.SmsEntry;
import unnamed.SmsFromPcHandler;
import unnamed.SmsQueueService;

public class SmsFromPC extends AbstractPhoneServlet {

    @Override
    protected final String buildResponse(final Object parseRequest) {
        SmsQueueService smsQueueService = SmsQueueService.getInstance();
        SmsEntry entryToBeSent;
        if (smsQueueService.queue.size() > 0) {
            entryToBeSent = (SmsEntry) smsQueueService.queue.first();
        } else {
            entryToBeSent = null;
        }
        if (entryToBeSent != null) {
            // For example phoneNumber "123" with message "hello" gives "123|hello".
            final String response = entryToBeSent.phoneNumber + "|" + entryToBeSent.message;
            // The entry is removed before doGet writes the reply, so each queued entry is handed
            // to one request only.
            SmsQueueService.getInstance().queue.remove(entryToBeSent);
            System.out.println("sending response : " + response + " ; nr of messages left : " + (SmsQueueService.getInstance().queue.size() - 1));
            return response;
        }
        return "";
    }

    @Override
    protected final Object parseRequest(final String fileName) throws SAXException {
        final Vector messages = new Vector();
        try {
            parseXml(new SmsFromPcHandler(messages), fileName);
        } catch (final IOException ioex) {
            // A read failure is only printed, and whatever was collected is returned.
            ioex.printStackTrace();
        }
        return messages;
    }

    @Override
    protected final String getRequestName() {
        return "smsFromPC";
    }

}
