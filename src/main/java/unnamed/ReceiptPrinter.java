/*
 * Receipt callback that fills and prints a receipt template. It formats the date in Romanian style
 * and the amount, then derives the client's name and identity details by client kind and adds the
 * address and city. All of this goes to the shared template printer with the template file name, a
 * DocumentPrintHandler, the client id and the title "Chitanta".
 */
package unnamed;

import java.util.Date;

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Formatters;

final class ReceiptPrinter implements ReceiptCallback {
    @Override
    public final void printReceipt(String serieFactura, double valoare, String observatii, Date dateAdd, Client client) {
        InvoiceService.getInstance();
        String addDateFormated = Formatters.DATE_FORMAT_RO.format(dateAdd);
        String valoareGenerala = MoneyFormat.formatAmount(valoare);

        String clientFullName = "";
        String clientDetails = "";
        // A natural person is named "first last", and the details hold the ID card series, number
        // and issuer when the card lookup returns a card; otherwise the details stay empty.
        if (client instanceof ClientPersFizica) {
            ClientPersFizica clientPF = (ClientPersFizica) client;
            clientFullName = clientPF.getFirstname() + " " + clientPF.getLastname();
            clientDetails = "";
            int idBuletin = clientPF.getIdBuletin();
            AccountService as = AccountService.getInstance();
            BiCi buletin = as.getBuletin(idBuletin);
            if (buletin != null) {
                clientDetails = "Bi/Ci: " + buletin.getSeria() + " " + buletin.getNumarul() + " emis de " + buletin.getSectia();
            }
        } else {
            // Any client that is not a ClientPersFizica is cast to ClientPersJuridica, using its
            // company name and CUI; another subtype would throw ClassCastException.
            ClientPersJuridica clientPJ = (ClientPersJuridica) client;
            clientFullName = clientPJ.getCompanyName();
            clientDetails = clientPJ.getCui();
        }
        String address = client.getAddressAsString();
        String fullLocation = client.getCity();
        DocumentPrintHandler invoicePrinterService = new DocumentPrintHandler();
        DocumentTemplatePrinter printService = DocumentTemplatePrinter.getInstance();
        printService.print(serieFactura, addDateFormated, clientFullName, clientDetails, address, fullLocation, observatii, valoareGenerala, "template_chitanta_openoffice.odt", invoicePrinterService, client.getId(), "Chitanta");
    }
}
