/*
 * Runs SQL for facturi_emise invoices, their item lines, order links, payments and attached files,
 * using statements prepared once on one connection. Public statement fields can be bound and run
 * by callers; private ones run only through this class's methods. Those methods bind every
 * placeholder, execute, and map rows into InvoiceData, InvoiceItem, InvoiceRow, PaymentDetail or
 * plain collections. Many queries pair a value with a second copy compared against -1, so binding
 * -1 switches that filter off. The fiscal argument maps to that flag: 2 selects fiscal documents,
 * 3 non-fiscal, anything else all.
 */
package ro.ixsanix.facturi;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.InvoiceRow;
import unnamed.InvoiceItem;
import unnamed.StatementSet;
import unnamed.InvoiceData;
import unnamed.PaymentDetail;

public class FacturiDao implements StatementSet {
    private Connection connection;
    /**
     * A prepared statement keeps its last bound values, so each method here sets every placeholder
     * before running its statement.
     */
    public PreparedStatement insertInvoice;
    public PreparedStatement selectInvoiceNumbers;
    public PreparedStatement updateTotals;
    private PreparedStatement searchStatement;
    public PreparedStatement insertItem;
    private PreparedStatement itemsStatement;
    public PreparedStatement updateInvoice;
    private PreparedStatement deleteItemsStatement;
    public PreparedStatement deleteInvoice;
    private PreparedStatement unpaidStatement;
    private PreparedStatement linesStatement;
    public PreparedStatement sumTotalsByClient;
    public PreparedStatement sumTotalsBySubcategory;
    private PreparedStatement updateStatusStatement;
    public PreparedStatement insertOrder;
    private PreparedStatement orderIdsStatement;
    public PreparedStatement updateFileId;
    private PreparedStatement fileStatement;
    public PreparedStatement selectDocumentsByOrder;
    public PreparedStatement deleteItem;

    /**
     * Every statement is prepared immediately, so the connection must be open here, and a failing
     * query text aborts construction with SQLException.
     */
    public FacturiDao(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        updateStatusStatement = this.connection.prepareStatement("update facturi_emise set status_factura = ? where id = ?");
        // Placeholders are the start date (inclusive), the end date (exclusive), then the
        // subcategory twice; -1 in both totals all products. Only status 1 invoices are summed,
        // per client, and the VAT total comes from the item lines' valoare_tva.
        sumTotalsBySubcategory = connection.prepareStatement("select sum(facturi_emise_items.sell_price * facturi_emise_items.quantity) as total_cu_tva, sum(facturi_emise_items.sell_price_fara_tva * facturi_emise_items.quantity) as total_fara_tva, sum(facturi_emise_items.valoare_tva) as total_tva, id_client from facturi_emise inner join facturi_emise_items on facturi_emise.id = facturi_emise_items.id_factura inner join products on facturi_emise_items.id_product = products.id where facturi_emise.status = 1 and facturi_emise.dateadd >= ? and facturi_emise.dateadd < ? and (products.id_subcategory = ? OR ? = -1 ) group by id_client");
        // Uses the same date window and -1 pattern, on id_client, and sums total_general only
        // where status_factura is 2, 3 or 4 and status is 1. For example, id_client -1 gives one
        // row per client with invoices in the window.
        sumTotalsByClient = this.connection.prepareStatement("select sum(total_general), id_client from facturi_emise where status_factura in (2, 3, 4) and status = 1 and dateadd >= ? and dateadd < ? and (id_client = ? OR ? = -1) group by id_client");
        // The inner join on documente drops invoices that have no document row; incasat is NULL
        // when an item has no payments.
        // in the lines' order, which a payment is split over (DbManager.calculatePayments)
        linesStatement = this.connection.prepareStatement("select products.label as product, ( select sum(facturi_emise_plati.platit) from facturi_emise_plati where facturi_emise_items.id = facturi_emise_plati.id_facturi_emise_items ) as incasat, facturi_emise_items.quantity * facturi_emise_items.sell_price as valoare, facturi_emise_items.id as id_entry from facturi_emise_items inner join products on facturi_emise_items.id_product = products.id inner join facturi_emise on facturi_emise_items.id_factura = facturi_emise.id inner join documente on facturi_emise.id = documente.id_factura_emisa where (documente.fiscal = ? or ? = -1) and facturi_emise_items.id_factura = ? order by facturi_emise_items.id");
        // coalesce makes suma_achitata 0 rather than NULL for invoices without fisa_plati rows.
        // The placeholders are the fiscal flag twice and id_client; rows come oldest first, with
        // id breaking ties on equal dates.
        unpaidStatement = this.connection.prepareStatement("select facturi_emise.*,  coalesce( ( select sum(suma) from fisa_plati where fisa_plati.id_factura_emisa = facturi_emise.id ), 0) as suma_achitata from facturi_emise inner join documente on facturi_emise.id = documente.id_factura_emisa where status_factura in (2, 3, 4) and (documente.fiscal = ? or ? = -1) and facturi_emise.plata = 0 and id_client = ? order by dateadd, facturi_emise.id");
        itemsStatement = this.connection.prepareStatement("select * from facturi_emise_items where id_factura = ? order by id");
        insertItem = this.connection.prepareStatement("insert into facturi_emise_items ( id_factura, id_product, quantity, sell_price, sell_price_fara_tva, valoare_tva, id_magazie, produs_factura, produs_line_1 ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // Fourteen placeholders follow the listed column order; status is fixed to 1 in the SQL,
        // so callers never bind it.
        insertInvoice = this.connection.prepareStatement("insert into facturi_emise ( id_client, valoare, serie_factura, numar, dateadd, status, total_tva, total_general, id_agent, scadenta, status_factura, numar_tipizat, numar_auto, id_societatea_noastra, detalii_plata ) values ( ?, ?, ?, ?, ?, 1, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ");
        // Thirteen column values come first, and the invoice id is the fourteenth placeholder.
        updateInvoice = this.connection.prepareStatement("update facturi_emise set id_client = ?, valoare = ?, serie_factura = ?, numar = ?, dateadd = ?, scadenta = ?, total_tva = ?, total_general = ?, status_factura = ?, numar_tipizat = ?, numar_auto = ?, id_societatea_noastra = ? , detalii_plata = ? where id = ?");
        // numar is text, so it is converted before sorting. Text order would put "9" above "10";
        // numeric order puts 10 first. A NULL numar counts as 0, and the first row holds the
        // series' highest number.
        selectInvoiceNumbers = this.connection.prepareStatement("select to_number(coalesce(numar,'0'), '99999999999999999999') as nr_fact from facturi_emise where serie_factura = ? order by nr_fact desc");
        updateTotals = this.connection.prepareStatement("update facturi_emise set valoare = ?, total_tva = ?, total_general = ? where id = ?");
        // The left outer join keeps invoices that have no documente row, and the "fiscal is null"
        // test lets them pass whatever flag is bound. Placeholders come in pairs: fiscal, the date
        // window, client, agent, status, the two like patterns, then company, fourteen in all.
        searchStatement = this.connection.prepareStatement("select * from facturi_emise left outer join documente on facturi_emise.id = documente.id_factura_emisa where (documente.fiscal = ? or ? = -1 or documente.fiscal is null) and dateadd >=? and dateadd < ? and (id_client = ? or ? = -1) and (id_agent = ? or ? = -1) and (status_Factura = ? or ? = -1) and ( ( numar like ?) or (serie_factura like ?) ) AND (facturi_emise.id_societatea_noastra = ? or ? = -1) order by dateadd, numar");
        deleteItemsStatement = this.connection.prepareStatement("delete from facturi_emise_items where id_factura = ?");
        deleteInvoice = this.connection.prepareStatement("delete from facturi_emise where id = ?");
        insertOrder = connection.prepareStatement("insert into facturi_emise_orders (id_order, id_factura) values (?,?)");
        orderIdsStatement = connection.prepareStatement("select * from facturi_emise_orders where id_factura = ?");
        updateFileId = connection.prepareStatement("update facturi_emise set file_id = ? where id = ?");
        fileStatement = connection.prepareStatement("select files.id, files.title from files inner join facturi_emise on facturi_emise.file_id = files.id where facturi_emise.id = ?");
        // Binds an order id and a comanda_type. The join runs through facturi_emise_items, so each
        // document id comes back once per item line of its invoice.
        selectDocumentsByOrder = connection.prepareStatement("select documente.id as id_document from facturi_emise_items inner join facturi_emise on facturi_emise.id = facturi_emise_items.id_factura inner join facturi_emise_orders on facturi_emise_orders.id_factura = facturi_emise.id inner join orders on orders.id = facturi_emise_orders.id_order inner join documente on documente.id_factura_emisa = facturi_emise.id where orders.id = ? and documente.comanda_type = ?");
        deleteItem = this.connection.prepareStatement("delete from facturi_emise_items where id = ?");
    }

    /**
     * Removes every item line of one invoice; the facturi_emise row stays and is removed through
     * deleteInvoice.
     */
    public final void deleteItems(int id_factura) throws SQLException {
        deleteItemsStatement.setInt(1, id_factura);
        deleteItemsStatement.execute();
    }

    /**
     * Binding follows the SQL, not the argument order: status fills the first placeholder and the
     * invoice id the second.
     */
    public final void updateStatus(int id_factura, int status) throws SQLException {
        updateStatusStatement.setInt(1, status);
        updateStatusStatement.setInt(2, id_factura);
        updateStatusStatement.execute();
    }

    /**
     * Returns a raw Vector of InvoiceItem, one per stored line in id order, or an empty vector
     * when the invoice has no items.
     */
    public final Vector getItems(int id_factura) throws SQLException {
        InvoiceItem item;
        Vector<Object> vector = new Vector<Object>();
        itemsStatement.setInt(1, id_factura);
        ResultSet resultset = itemsStatement.executeQuery();
        // The for update clause adds each item after its body runs, so every added item is the one
        // just built from the current row.
        for (; resultset.next(); vector.add(item)) {
            double quantity = resultset.getDouble("quantity");
            int id_magazie = resultset.getInt("id_magazie");
            int id_product = resultset.getInt("id_product");
            double sell_price = resultset.getDouble("sell_price");
            double sell_price_fara_tva = resultset.getDouble("sell_price_fara_tva");
            double valoare_tva = resultset.getDouble("valoare_tva");
            resultset.getInt("id_factura");
            item = new InvoiceItem(quantity, id_magazie, id_product, sell_price, sell_price_fara_tva, valoare_tva, resultset.getString("produs_factura"), resultset.getString("produs_line_1"));
            // The row id is assigned separately, because the constructor call here passes only the
            // line's values.
            item.id = resultset.getInt("id");
        }
        resultset.close();
        return vector;
    }

    public final Vector<Integer> getOrderIds(int id_factura) throws SQLException {
        Vector<Integer> vector = new Vector<Integer>();
        orderIdsStatement.setInt(1, id_factura);
        ResultSet resultset = orderIdsStatement.executeQuery();
        // The loop's update clause adds each linked order id; an invoice with no links yields an
        // empty vector.
        for (; resultset.next(); vector.add(resultset.getInt("id_order")));
        resultset.close();
        return vector;
    }

    public final Vector<InvoiceData> searchInvoices(int id_client, Timestamp timestamp, Timestamp valid_until, int id_agent, int status, String numar, int fiscal, int id_societatea) throws SQLException {
        ResultSet resultset;
        // fiscal maps to the SQL flag: 2 gives 1, 3 gives 0, and any other value leaves -1, which
        // turns the fiscal filter off. For example, fiscal 3 binds 0 twice, so only non-fiscal
        // documents and invoices without a document match.
        byte fiscalFlag = -1;
        switch (fiscal) {
            case 2:
                fiscalFlag = 1;
                break;

            case 3:
                fiscalFlag = 0;
                break;
        }
        searchStatement.setInt(1, fiscalFlag);
        searchStatement.setInt(2, fiscalFlag);
        searchStatement.setTimestamp(3, timestamp);
        searchStatement.setTimestamp(4, valid_until);
        searchStatement.setInt(5, id_client);
        searchStatement.setInt(6, id_client);
        searchStatement.setInt(7, id_agent);
        searchStatement.setInt(8, id_agent);
        searchStatement.setInt(9, status);
        searchStatement.setInt(10, status);
        // The same pattern is matched against both number and series, so "12" finds numbers such
        // as 0120 and any series containing 12. An empty numar gives "%%", which matches every
        // non-null value.
        String s = "%" + numar + "%";
        searchStatement.setString(11, s);
        searchStatement.setString(12, s);
        searchStatement.setInt(13, id_societatea);
        searchStatement.setInt(14, id_societatea);
        Vector<InvoiceData> vector = new Vector<InvoiceData>();
        InvoiceData invoicedata;
        for (resultset = searchStatement.executeQuery(); resultset.next(); vector.add(invoicedata)) {
            invoicedata = new InvoiceData();
            invoicedata.clientId = resultset.getInt("id_client");
            invoicedata.id = resultset.getInt("id");
            invoicedata.dateAdded = resultset.getTimestamp("dateadd");
            invoicedata.dueDate = resultset.getTimestamp("scadenta");
            invoicedata.series = resultset.getString("serie_factura");
            // numar is text in the table; a NULL or non-integer value makes parseInt throw
            // NumberFormatException, and the whole search fails.
            invoicedata.number = Integer.parseInt(resultset.getString("numar"));
            invoicedata.value = resultset.getDouble("valoare");
            invoicedata.totalVat = resultset.getDouble("total_tva");
            invoicedata.totalGeneral = resultset.getDouble("total_general");
            invoicedata.status = resultset.getInt("status_factura");
            invoicedata.printedNumber = resultset.getString("numar_tipizat");
            invoicedata.carNumber = resultset.getString("numar_auto");
            invoicedata.paymentDetails = resultset.getString("detalii_plata");
            int i = resultset.getInt("id_societatea_noastra");
            // getInt returns 0 for SQL NULL, so a missing or non-positive company id becomes -1.
            invoicedata.companyId = i <= 0 ? -1 : i;
        }
        resultset.close();
        return vector;
    }

    public final Vector<InvoiceRow> getUnpaidInvoices(int id_client, int fiscal) throws SQLException {
        byte fiscalFlag = -1;
        Vector<InvoiceRow> vector = new Vector<InvoiceRow>();
        switch (fiscal) {
            case 2:
                fiscalFlag = 1;
                break;

            case 3:
                fiscalFlag = 0;
                break;
        }
        // The flag fills both copies of the -1 test, as in searchInvoices. This query has no
        // is-null escape, so invoices without a documente row never appear here.
        unpaidStatement.setInt(1, fiscalFlag);
        unpaidStatement.setInt(2, fiscalFlag);
        unpaidStatement.setInt(3, id_client);
        ResultSet resultset = unpaidStatement.executeQuery();
        while (resultset.next()) {
            InvoiceRow invoicerow = new InvoiceRow();
            invoicerow.date = resultset.getTimestamp("dateadd");
            invoicerow.paidAmount = resultset.getDouble("suma_achitata");
            invoicerow.total = resultset.getDouble("total_general");
            invoicerow.value = resultset.getDouble("valoare");
            invoicerow.vat = resultset.getDouble("total_tva");
            invoicerow.updateBalance();
            invoicerow.number = resultset.getString("numar");
            invoicerow.id = resultset.getInt("id");
            invoicerow.dueDate = resultset.getTimestamp("scadenta");
            vector.add(invoicerow);
        }
        resultset.close();
        return vector;
    }

    public final Vector<PaymentDetail> getInvoiceLines(int id_factura, int fiscal) throws SQLException {
        byte fiscalFlag = -1;
        Vector<PaymentDetail> vector = new Vector<PaymentDetail>();
        switch (fiscal) {
            case 2:
                fiscalFlag = 1;
                break;

            case 3:
                fiscalFlag = 0;
                break;
        }
        linesStatement.setInt(1, fiscalFlag);
        linesStatement.setInt(2, fiscalFlag);
        linesStatement.setInt(3, id_factura);
        ResultSet resultset = linesStatement.executeQuery();
        // getDouble returns 0 for SQL NULL, so a line with no payments gets incasat 0. valoare is
        // quantity times sell_price, the VAT-inclusive price used for total_cu_tva above.
        for (; resultset.next(); vector.add(new PaymentDetail(resultset.getString("product"), resultset.getInt("id_entry"), resultset.getDouble("valoare"), resultset.getDouble("incasat"))));
        resultset.close();
        return vector;
    }


    /**
     * Returns a map with keys "id" and "title" for the file linked through file_id, or an empty
     * map when none is linked. If several rows came back, the last would overwrite the earlier
     * values.
     */
    public final Hashtable getInvoiceFile(int id_factura) throws SQLException {
        fileStatement.setInt(1, id_factura);
        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
        for (ResultSet resultset = fileStatement.executeQuery(); resultset.next(); ) {
            int i = resultset.getInt("id");
            String s = resultset.getString("title");
            hashtable.put("id", i);
            hashtable.put("title", s);
        }
        return hashtable;
    }
}
