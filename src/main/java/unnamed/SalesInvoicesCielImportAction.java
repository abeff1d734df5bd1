/*
 * Reads a semicolon-separated file whose first line holds titles, groups its rows by series and
 * number, and saves each group as one issued invoice. A product code with no matching product
 * stops the import with an exception. Prices include VAT, so each line's VAT and net price come
 * from its rate.
 */
package unnamed;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.StockLogic;
import ro.prinezo.utils.noarch.Formatters;

/**
 * Takes in the sales invoices exported by Ciel (CSV, ';', a title line): the lines of each
 * series and number become an issued invoice (fiscal, without receipt) to the client of that CUI.
 */
public final class SalesInvoicesCielImportAction extends TableImportAction {

    public SalesInvoicesCielImportAction(JPanel panel) {
        super(panel, "Serie;Numar;Data (zz.ll.aaaa);CUI client;Cod produs;Cantitate;Pret cu TVA;Cota TVA % (primul rand: titluri)", "csv");
    }

    @Override
    protected void importFile(String path) throws Exception {
        LinkedHashMap<String, Vector<Vector<String>>> invoices = new LinkedHashMap<String, Vector<Vector<String>>>();
        for (Vector<String> r : ImportContext.readTable(path, ';', true)) {
            // Series and number joined by ';' form the key, so rows of one invoice scattered in
            // the file still end up together, and LinkedHashMap keeps the order each invoice first
            // appears in.
            invoices.computeIfAbsent(r.get(0) + ";" + r.get(1), k -> new Vector<Vector<String>>()).add(r);
        }
        for (Vector<Vector<String>> rows : invoices.values()) {
            // The date, series, number and client code come from the group's first row only.
            Vector<String> head = rows.get(0);
            Vector<InvoiceItem> items = new Vector<InvoiceItem>();
            double total = 0, vat = 0;
            for (Vector<String> r : rows) {
                int productId = ImportContext.findProduct(r.get(4));
                if (productId < 0) {
                    throw new IllegalArgumentException("Produs necunoscut: " + r.get(4));
                }
                Product p = ProductCatalog.getInstance().getProduct(productId);
                double quantity = NumberParser.parseDouble(r.get(5)), price = NumberParser.parseDouble(r.get(6));
                double rate = NumberParser.parseDouble(r.get(7));
                // VAT taken out of a gross amount and rounded to cents per line: 2 at 11.90 with
                // 19% gives 23.80 x 19 / 119 = 3.80.
                double lineVat = MathUtils.round(quantity * price * rate / (100 + rate), 2);
                // The fifth argument is the unit price without VAT, 11.90 x 100 / 119 = 10.00 in
                // the same example.
                items.add(new InvoiceItem(quantity, -1, productId, price, price * 100 / (100 + rate), lineVat, p.getName(), ""));
                total += quantity * price;
                vat += lineVat;
            }
            Timestamp date = new Timestamp(Formatters.DOTTED_DATE_FORMAT_RO.parse(head.get(2)).getTime());
            int id = InvoiceService.getInstance().saveInvoice(GoodsEntryCielImportAction.supplier(head.get(3)),
                    MathUtils.round(total - vat, 2), MathUtils.round(vat, 2), MathUtils.round(total, 2), head.get(0),
                    Integer.parseInt(head.get(1)), date, items, -1, date, 4, new Vector(), "", "", false, 2, -1,
                    StockLogic.COMANDA_TYPE.EFECTUAT, "");
            // A negative id means the save failed; throwing here stops the invoices that follow.
            if (id < 0) {
                throw new IllegalStateException("Factura " + head.get(0) + " " + head.get(1) + " nu a putut fi salvata");
            }
        }
    }
}
