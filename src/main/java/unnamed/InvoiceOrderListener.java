/*
 * Invoices the order lines the user has ticked. It queues each ticked line's quantity under its
 * product id, opens the shared invoice flow in "Active" mode, and only after the user confirms the
 * invoice does it mark those lines invoiced, take them out of stock, save them and reload the
 * table.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

final class InvoiceOrderListener implements ActionListener {

	private JPanel panel;
	private Component parent;
    private DeliveryOrderPanel owner;

	InvoiceOrderListener(DeliveryOrderPanel owner, JPanel panel,
			Component parent) {
		this.owner = owner;
		this.panel = panel;
		this.parent = parent;
	}

    @Override
	public final void actionPerformed(ActionEvent e) {
		// Check if an order is already selected
    	if (owner.order != null) {
			// Check if a client is selected
    		if (owner.order.getIdClient() > 0) {
	    		if (!selectLines()) {
		    		Dialogs.okDialog(panel,"Nu sunt produse selectate pentru facturare", Messages.eroare);
	    			return;
	    		}
				// Params to pass in the method
				Hashtable params = new Hashtable();
				//Selected lines for invoice
				params.put("Active","true");
				//Set the currency
				Currency currency;
				currency = CurrencyRegistry.getInstance().getDefaultCurrency();
				if (currency != null) {
					params.put("Valuta",currency);
				}
				Iterator itlines = owner.orderTm._sales.iterator();
				while (itlines.hasNext()) {
				   Item2 line = (Item2) itlines.next();
				   if (line.selected) {
					   // Quantities are queued in table order, so applyQuantities pairs them with
					   // the reread lines of the same product in sequence.
					   Vector selectedProd = (Vector)params.get(line.productId);
					   if (selectedProd == null) {
						   params.put(line.productId,new Vector());
					   }
					   ((Vector)params.get(line.productId)).add(Double.valueOf(line.quantity));
				   }
				}
				// Invoice the selected lines
				DeliveryOrderPanel.invoiceOrder(panel,owner.order,owner.waiter,owner.config,params);
				// Declining the confirmation leaves the lines unmarked and the stock untouched,
				// even though the invoice dialog was shown.
				if (Dialogs.confirmDialog(parent, "Ati Facturat ok",Messages.confirmare)) {
		    			// Invoicing confirmed: process the selected lines
				        Vector selectedLines = new Vector();
				        itlines = owner.orderTm._sales.iterator();
						while (itlines.hasNext()) {
						   Item2 line = (Item2) itlines.next();
						   if (line.selected) {
							   selectedLines.add(line);
						   }
						}
					owner.logic.updateInvoicedLines(owner.order, selectedLines);
					owner.logic.discountStock(selectedLines);
					owner.logic.saveInvoicedLines(owner.order,selectedLines);
					// Reloading the sales also calls onShow, which can now enable the close-order
					// button.
					owner.refreshOrderSales();
		    	}
    		}
    	}
	}

    /**
     * True as soon as one order line is ticked; an empty table gives false.
     */
    private boolean selectLines() {
    	boolean recItemSel = false;
        Iterator itlines = owner.orderTm._sales.iterator();
	    while(itlines.hasNext()) {
	    	if (((Item2)itlines.next()).selected) {
	    		recItemSel = true;
	    		break;
	    	}
	    }
    	return recItemSel;
    }
}
