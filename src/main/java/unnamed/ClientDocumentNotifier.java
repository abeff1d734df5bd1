/*
 * Implements the receipt callback by building a parameter map instead of printing. It fills the
 * map through the database manager with the document series, the notes, the date in Romanian
 * format and the formatted total, then broadcasts it to object listeners under event code 98.
 */
package unnamed;

import java.util.Date;
import java.util.Map;

import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Formatters;

final class ClientDocumentNotifier implements ReceiptCallback {
    @Override
    public final void printReceipt(String seriaDoc, double valoare, String observatii, Date dateAdd, Client client) {
        DbManager manager = DbManager.getInstance();
        String addDateFormated = Formatters.DATE_FORMAT_RO.format(dateAdd);
        String totalValue = MoneyFormat.format(valoare);
        Map params = manager.createInvoiceParams(seriaDoc, observatii, addDateFormated, totalValue, client.toString(), "");
        // The client id is added under "id_client_key" after the manager builds the map, so
        // listeners receive it along with the invoice values.
        params.put("id_client_key", client.getId());
        NotificationCenter.getInstance().notifyObjectListeners(98, params);
    }
}
