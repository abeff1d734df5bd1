/*
 * Builds a Receipt of printer commands from a receipt XML document read by a SAX parser. A receipt
 * element creates the Receipt and resets the running totals. Product, payment, discount and adaos
 * elements inside it then append commands in document order, and a product whose price differs
 * from priceOriginal is followed by a percentage modifier. Closing the receipt adds a balancing
 * payment when it is underpaid and then the end command; the result stays in the public receipt
 * field.
 */
package unnamed;


import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ReceiptXmlHandler extends DefaultHandler {

    /**
     * Maps an upper-cased XML payment type to the value passed to Payment2.
     */
    private Hashtable<String, String> paymentTypes;

    public Receipt receipt = null;
    /**
     * Sum of quantity times actual price over the receipt's products.
     */
    private double total;
    private double paid;
    private String defaultPaymentType;
    /**
     * Numbered text lines from ad elements, at most two, cleared when the receipt closes.
     */
    private Vector<PrintCommand> ads = new Vector<PrintCommand>();
    
    public ReceiptXmlHandler(Hashtable<String, String> paymentTypes, String defaultPaymentType) {
        super();
        this.paymentTypes = paymentTypes;
        this.defaultPaymentType = defaultPaymentType;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Child elements need receipt to exist already, so they must appear inside a receipt
        // element.
        if (qName.equalsIgnoreCase("product")) {
            String name = attributes.getValue("label");
            double price = NumberUtils.parseDouble(attributes.getValue("price"));
            double priceOriginal = price;
            String priceOriginalAttribute;
            if (Dialogs.correctFloat(priceOriginalAttribute = attributes.getValue("priceOriginal"))) {
            	priceOriginal = NumberUtils.parseDouble(priceOriginalAttribute);
            }
            double quantity = NumberUtils.parseDouble(attributes.getValue("quantity"));
            String division = attributes.getValue("department");
            // The product is printed at its original price; the modifier added below carries the
            // difference to the actual price.
            Product2 p = new Product2(priceOriginal, quantity, name, "", division);
            receipt.addProduct(p);
            
            // compute total
            total += (quantity * price);            
            // Example: priceOriginal 10 with price 12 gives a 20 percent MAJORARE on code 77, and
            // price 8 gives a 20 percent DISCOUNT on code 76. Both branches divide by the original
            // price.
            if (price != priceOriginal) {
            	boolean majorare = price > priceOriginal;
                double percent;
                PrintCommand modificator;
                if (majorare) {
                    percent = ((price - priceOriginal)/priceOriginal)*100;
                    modificator = new PrintCommand(false, percent, "MAJORARE", true);
                }
                else {
                   	percent = ((priceOriginal - price)/priceOriginal)*100;
                    modificator = new PrintCommand(false, percent, "DISCOUNT", false);
                }
                receipt.addProduct(modificator);                
            }
        } else if (qName.equalsIgnoreCase("payment")) {
            double amount = NumberUtils.parseDouble(attributes.getValue("amount"));
            // The lookup key is upper-cased, so the map's keys must be upper case; an unmapped
            // type passes null to Payment2.
            String type = attributes.getValue("type").toUpperCase();
            String val = paymentTypes.get(type);
            
            Payment2 pay = new Payment2(val, amount);
            receipt.addProduct(pay);
            
            paid += amount;
        } else if (qName.equalsIgnoreCase("ad")) {
            String text = attributes.getValue("text");
            if (Dialogs.correctString(text) && ads.size() < 2) {
                // Ads are numbered 1 and 2 in document order; further ads are ignored.
                PrintCommand ad = new PrintCommand(ads.size() + 1, text);
                ads.add(ad);
            }
        } else if (qName.equalsIgnoreCase("discount")) {
            double percent = NumberUtils.parseDouble(attributes.getValue("percent"));
            // Receipt-level discount and adaos use the percent as given and leave total unchanged.
            PrintCommand modificator = new PrintCommand(false, percent, "DISCOUNT", false);
            receipt.addProduct(modificator);
        } else if (qName.equalsIgnoreCase("adaos")) {
            double percent = NumberUtils.parseDouble(attributes.getValue("percent"));
            PrintCommand modificator = new PrintCommand(false, percent, "ADAOS", true);
            receipt.addProduct(modificator);
        } else if (qName.equalsIgnoreCase("receipt")) {
        	String receiptId = attributes.getValue("bonId");
        	// idOrder must parse as an integer, or the parse throws.
        	int idOrder = Integer.parseInt(attributes.getValue("idOrder"));
            receipt = new Receipt(idOrder);
            total = 0.0;
            paid = 0.0;
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (qName.equalsIgnoreCase("receipt")) {
            String type;
            // An underpaid receipt gets the remaining balance on the default payment type,
            // provided that type is mapped. Example: total 50, paid 30 adds a 20 payment. Less
            // than half a cent is no balance (a line's price worked back from its cents leaves such).
            if ((paid + 0.005 < total) && ((type = paymentTypes.get(defaultPaymentType)) != null)) {
                receipt.addProduct(new Payment2(type, total - paid));
            }
            
            EndReceiptCommand finalizeReceipt = new EndReceiptCommand();
            receipt.addProduct(finalizeReceipt);
            
            ads.clear();
        }
    }
}
