/*
 * Holds one receipt: its printer commands in print order, a separate payment list, the default
 * payment type used for a remaining balance, and a failure count that PrinterThread compares with
 * 3 before dropping the receipt.
 */
package unnamed;

import java.io.Serializable;
import java.util.Vector;

public final class Receipt implements Serializable {
	
	/**
	 * Raw list filled only through addProduct, which drops null; ReceiptXmlHandler puts products,
	 * modifiers, payments and the end command here.
	 */
	Vector produse = new Vector();
	public Vector<Payment2> payment = new Vector<Payment2>();
        
        private String feedbackFile;
        private String feedbackUrl;
        
	private int idOrder;
	public PaymentType cashDefault;
	int errorCount = 0;
        
	public final void incrementErrors() {
		errorCount++;
	}
	
	public Receipt(int idOrder) {
		this.idOrder = idOrder;
	}
	
	public Receipt() {}

	public final int getIdOrder() {
		return idOrder;
	}
        
	public final void addProduct(Command2 p) {
		if (p != null) {
			produse.add(p);
		}
	}
        
	@Override
        public final String toString() {
            StringBuffer bf = new StringBuffer("Bon {");
            for (int i = 0; i < produse.size(); i++) {
                bf.append("\n\t").append(produse.get(i));
            }
            bf.append("\n}");
            return bf.toString();
        }

}
