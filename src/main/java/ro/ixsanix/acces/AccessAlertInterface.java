/*
 * Contract for logging alerts with a timestamp, either as a message tied to an order context or as
 * a cause tied to a client.
 */
package ro.ixsanix.acces;

import java.util.Date;

import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.ProguardKeepMethods;
import ro.prinezo.utils.noarch.ProguardKeepNames;

import unnamed.OrderContext;

public interface AccessAlertInterface extends ProguardKeepMethods, ProguardKeepNames
{

    void logEntry(OrderContext context, String message, Date entryDate);

    void logEntry(Client client, String cause, Date alertTime);
}
