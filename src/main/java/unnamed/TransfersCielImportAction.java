/*
 * Imports Ciel transfer documents from a ';' separated CSV. Rows are grouped by document number,
 * keeping the file's order. Each group becomes one stock transfer. The number, date and warehouses
 * come from the group's first row, and each row adds one article line. Any error thrown here stops
 * the import, and the base action rolls it back and shows the error.
 */
package unnamed;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.StockTransferItem;
import ro.prinezo.utils.noarch.Formatters;

/**
 * Takes in the transfers exported by Ciel (CSV, ';', a title line): the lines of each numbered
 * document move the articles (known by their code) between the warehouses named.
 */
public final class TransfersCielImportAction extends TableImportAction {

    public TransfersCielImportAction(JPanel panel) {
        super(panel, "Numar;Data (zz.ll.aaaa);Magazie sursa;Magazie destinatie;Cod articol;Cantitate (primul rand: titluri)", "csv");
    }

    /**
     * Warehouses are matched by exact name against StockLogic's list. An unknown name throws,
     * which aborts the whole import.
     */
    private static int warehouse(String name) {
        for (Warehouse w : StockLogic.getInstance().getWarehouses()) {
            if (w.name.equals(name)) {
                return w.id;
            }
        }
        throw new IllegalArgumentException("Magazie necunoscuta: " + name);
    }

    @Override
    protected void importFile(String path) throws Exception {
        // For example, two rows numbered "12" become one transfer with two lines. A LinkedHashMap
        // keeps the documents in the order they first appear.
        LinkedHashMap<String, Vector<Vector<String>>> transfers = new LinkedHashMap<String, Vector<Vector<String>>>();
        for (Vector<String> r : ImportContext.readTable(path, ';', true)) {
            transfers.computeIfAbsent(r.get(0), k -> new Vector<Vector<String>>()).add(r);
        }
        StockLogic stocks = StockLogic.getInstance();
        for (Vector<Vector<String>> rows : transfers.values()) {
            // The date and warehouse columns of a document's later rows are not read.
            Vector<String> head = rows.get(0);
            Vector<StockTransferItem> items = new Vector<StockTransferItem>();
            for (Vector<String> r : rows) {
                StockTransferItem item = new StockTransferItem();
                // The article code is passed as both of the first two arguments, with unit "buc".
                item.stockId = stocks.findOrAddStock(r.get(4), r.get(4), "buc");
                item.name = stocks.findStock(item.stockId).getLabel();
                item.quantity = NumberParser.parseDouble(r.get(5));
                items.add(item);
            }
            // la sfarsitul zilei: dupa intrarile din ziua lui, la pretul lor
            Timestamp date = new Timestamp(TimeUtils.endOfDay(Formatters.DOTTED_DATE_FORMAT_RO.parse(head.get(1))).getTime());
            // The document number must parse as an int. A negative result from createTransfer is
            // turned into an exception, so the import rolls back.
            if (stocks.createTransfer(warehouse(head.get(2)), warehouse(head.get(3)), date, items, 0, 0, 1, false,
                    Integer.parseInt(head.get(0)), null) < 0) {
                throw new IllegalStateException("Transferul " + head.get(0) + " nu a putut fi salvat");
            }
        }
    }
}
