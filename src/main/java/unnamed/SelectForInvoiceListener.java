package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Order;
import ro.prinezo.utils.noarch.Validators;

/**
 * Rebuilds the order table for invoicing: it sums each product's quantity, decides how much stock
 * can go on the invoice, and then selects, splits or leaves each line.
 */
final class SelectForInvoiceListener implements ActionListener {

    private DeliveryOrderPanel owner;

    SelectForInvoiceListener(DeliveryOrderPanel parent) {
        owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        DeliveryOrderPanel parent = owner;
        final DeliveryOrderPanel panel = owner;
        // All selections are cleared first, so only lines chosen in this pass end up selected.
        parent.clearLineSelection();
        RestLogic logic = RestLogic.getInstance();
        Vector allOrderLines = parent.logic.getOrderSales(
                parent.order.getId(), false, -1, new OrderQuery());
        Order customerOrder = parent.order;
        Vector<Item2> invoiceLines = new Vector<Item2>();
        //Lista produse in comanda
        Vector<Integer> productsInOrder = new Vector<Integer>();
        for (Item2 line : (Vector<Item2>) allOrderLines) {
            int idProduct = line.productId;
            if (!productsInOrder.contains(idProduct)) {
                productsInOrder.add(idProduct);
            }
        }
        SaleLineComparatorHelper sortHelper = new SaleLineComparatorHelper();
        //  Luam stocurile pentru lista de produse
        Hashtable stocks = logic.getStocks(productsInOrder, customerOrder);

        Vector backupSL = new Vector<Item2>();
        Hashtable mapSum = new Hashtable();
        for (Iterator it = allOrderLines.iterator(); it.hasNext();) {
            Item2 line = (Item2) it.next();
            // Groups the lines by product so the stock decision below happens once per product.
            RestLogic.addSaleLine(backupSL, new OrderQuery(), line, true);
            //sum the requested quantity for this product
            Double qtSum = (Double) mapSum.get(line.productId);
            if (qtSum == null) {
                qtSum = Double.valueOf(0);
            }
            mapSum.put(line.productId, qtSum + line.quantity);
        }
        //Decide how much of each product can be invoiced on the current order
        for (Iterator it = backupSL.iterator(); it.hasNext();) {
            Item2 line = (Item2) it.next();
            //requested quantity for this product in the current order
            Double qtCurrOrderSum = (Double) mapSum.get(line.productId);
            // Skip fixed lines and products without a positive quantity
            if (line.fixed || qtCurrOrderSum <= 0) {
                continue;
            }
            //Get stock for the current product
            StockSums data = (StockSums) stocks.get(line.productId);
            //  Firm order quantity for this product on the current order
            Double estimatedSumFirmOrders = (Double) StockLogic.getInstance().getFirmOrderQuantities(customerOrder).get(line.productId);
            // Stoc
            double stockBalance = data.inStock;
            // Stoc disponibil
            double stockBalanceAv = data.available;
            //Daca avem stoc pozitiv
            if (stockBalance > 0) {
                // Available stock does not cover the requested quantity
                if (stockBalanceAv < qtCurrOrderSum) {
                    // Total firm orders for this product
                    double totalFirmOrders = data.firmOrders;
                    // Firm orders on other orders
                    double estimatedSumFirmIn = totalFirmOrders - estimatedSumFirmOrders;
                    // The amount to invoice is between the available stock and the smaller of the
                    // requested quantity and the stock, e.g. stock 10, available 4, request 7
                    // gives 4 to 7. The user is asked only when total firm orders exceed the
                    // stock.
                    double estCustomerQt = Math.min(qtCurrOrderSum, stockBalance);
                    double minEstCustomerQt = (stockBalanceAv > Double.valueOf(0).doubleValue()) ? stockBalanceAv : 0;
                    double maxEstCustomerQt = estCustomerQt;
                    if (totalFirmOrders > stockBalance) {
                        Dialogs.okDialog(panel,
                                "<html>Produsul <b>" + line.productName + "</b> are stoc " + stockBalance +
                                " si comenzi ferme TOTALE <b>" + totalFirmOrders + "</b>" +
                                " din care : <br> pe comanda in curs <b>" + estimatedSumFirmOrders +
                                "</b><br> pe alte comenzi <b>" + estimatedSumFirmIn +
                                "</b> . <br>" +
                                "<h3><center>Cat facturam pe comanda curenta ? . Intre (" + minEstCustomerQt + " si " + maxEstCustomerQt +
                                ")</h3></html>",
                                Messages.atentie);
                        String defVal = String.valueOf(maxEstCustomerQt);
                        String fromInput;
                        if (!Validators.correctDouble(fromInput = JOptionPane.showInputDialog(panel, Messages.factura + " " + line.productName, defVal))) {
                            Dialogs.errorDialog(panel, "Nu ati introdus un numar. Ignor produsul " + line.productName,
                                    Messages.operatieEsuata);
                            continue;
                        }
                        // The value entered is not clamped to the range shown.
                        estCustomerQt = NumberParser.parse(fromInput);
                    }
                    // data.available now holds the quantity to invoice for this product and is
                    // used up in the next loop.
                    data.available = estCustomerQt;
                } else {
                    // Stoc disponibil is enough, it stays unchanged
                    data.available = stockBalanceAv;
                }
            }
            //  Product handled
            mapSum.put(line.productId, Double.valueOf(0));
        }
        //Abia acuma se vede care linii trebuie facturate sigur(null,qt <=stoc/qt),care trebuie neaparat desfacute (qt>stoc>0) si care trebuie sa ramana sa fie facturate mai tarziu(stoc<=0)
        for (Iterator it = allOrderLines.iterator(); it.hasNext();) {
            Item2 line = (Item2) it.next();
            //Fixed lines are left unchanged
            if (line.fixed) {
                RestLogic.addSaleLine(invoiceLines, sortHelper, line, false);
                continue;
            }
            //              	Get data for the current product (StockSums)
            StockSums data = (StockSums) stocks.get(line.productId);
            //              	get available quantity for this product
            double stockBalanceAvailableForInvoice = data.available;
            boolean fromStock = stockBalanceAvailableForInvoice > 0;
            // Lines are handled in order, and each takes from the remaining amount. A line larger
            // than the remaining amount, when it is positive, is split into a selected part and an
            // unselected rest.
            if (line.quantity <= stockBalanceAvailableForInvoice) {
                line.selected = true;
                RestLogic.addSaleLine(invoiceLines, sortHelper, line, false);
                //   	Reduce the available quantity
                data.available = stockBalanceAvailableForInvoice - line.quantity;
                stocks.put(line.productId, data);
            } else {
                // If some stock is available the line is split

                if (fromStock) {
                    // A copy takes the available stock and is selected
                    Item2 newline =  line.copy();
                    newline.setDetails(line.getDetails());
                    newline.quantity = stockBalanceAvailableForInvoice;
                    // The oldline quantity is reduced by current stock
                    line.quantity = line.quantity-stockBalanceAvailableForInvoice;
                    // The rest is added directly, not through addSaleLine, so it is not merged
                    // with other lines.
                    invoiceLines.add(line);
                    //Stoc disponibil is 0
                    data.available = Double.valueOf(0);
                    stocks.put(line.productId,data);
                    //Autoselect for Invoice this new line
                    newline.selected = true;
                    RestLogic.addSaleLine(invoiceLines, sortHelper, newline, false);
                } else {
                    //Nu are stoc
                    RestLogic.addSaleLine(invoiceLines, sortHelper, line, false);
                }
            }
        }
        // Sorting happens after all splits so that split parts sit with their lines.
        Collections.sort(invoiceLines,new SaleLineComparator());
        panel.orderTm.setSales(invoiceLines);
    }
    
}
