package unnamed;

import java.util.Date;

import ro.ixsanix.utils.Client;

/**
 * What is done with a collection document once recorded: print it or publish it.
 */
public interface ReceiptCallback {

    /**
     * Each implementation decides whether to print or publish the recorded document.
     */
    void printReceipt(String serie, double valoare, String observatii, Date dateAdd, Client client);
}
