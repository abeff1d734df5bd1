/*
 * Keeps cash-register records and their payment links in a database and reads them back through
 * JDBC. The constructor prepares every SQL statement once on the given connection. The query
 * methods then bind parameters, run a statement and turn each row into a plain object:
 * IncasariRow, RegisterInfo, RegCasaEntry, or a ClientSum keyed by ClientKey. Many filters have
 * the form "(column = ? or ? = -1)", so the same value is bound to two placeholders and -1
 * switches that filter off. The bound parameters of the shared statements are state kept between
 * calls, so each method rebinds every placeholder before it executes.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.prinezo.utils.noarch.Formatters;

import unnamed.ClientKey;
import unnamed.ClientSum;
import unnamed.IncasariRow;
import unnamed.RegCasaEntry;
import unnamed.RegisterInfo;
import unnamed.StatementSet;

/**
 * Data Access Object (DAO) for Cash Register operations.
 * Handles all database operations related to cash register entries,
 * payments, and related financial tracking.
 */
public class RegCasaDao implements StatementSet {
    
    // Prepared Statements - Insert Operations
    public PreparedStatement insertRegCasa;
    /**
     * Adds a payment record that points to a cash entry and to either a supplier invoice or an
     * issued invoice. The record holds one amount. Its parameters are set only in
     * insertPaymentRecord.
     */
    private PreparedStatement insertFisaPlata;
    /**
     * Parameters in order are the issued-invoice item id, the payment-record id and the amount
     * paid. It is public and is bound and executed by callers, not in this class.
     */
    public PreparedStatement insertFacturiEmisePlata;
    
    // Prepared Statements - Select Operations
    private PreparedStatement selectRegCasaByFilter;
    /**
     * Takes only a language id. It returns the same column aliases as selectRegisterById, so
     * readRegister can map rows from either statement.
     */
    public PreparedStatement selectRegistersForLang;
        
    /**
     * Parameters in order are the language id, the payment type and the location twice. A location
     * of -1 matches any register.
     */
    private PreparedStatement selectRegisterById;
    /**
     * Returns one row per payment, not a sum. Parameters are the fiscal flag twice, then start and
     * end, where end is exclusive. Last come two client ids, and -1 means any client. Only
     * invoices with status 1 are included.
     */
    private PreparedStatement issuedInvoicePaymentRows;
    /**
     * Works like issuedInvoicePaymentRows, but joins supplier invoices through
     * fisa_plati.id_factura. The two id placeholders filter on id_furnizor instead of a client.
     */
    private PreparedStatement supplierInvoicePaymentRows;
    
    // Prepared Statements - Sum/Aggregate Operations
    public PreparedStatement selectBalanceBefore;
    /**
     * Sums payment amounts per client for register entries dated in [start, end). The next two
     * placeholders take a client id or -1, and only issued invoices with status 1 count.
     */
    public PreparedStatement sumFisaPlatiByClient;
    /**
     * Filters on the invoice date range [start, end), then on a client id given twice. The fifth
     * placeholder is a cutoff: only register entries dated strictly before it are summed.
     */
    private PreparedStatement sumFisaPlatiBeforeDate;
    public PreparedStatement sumPlatiByRegcasaDate;
    public PreparedStatement sumPlatiByInvoiceDate;
    public PreparedStatement sumPlatiByInvoiceDateBeforeRegcasa;
    
    // Prepared Statements - Delete Operations
    public PreparedStatement deleteRegCasa;
    
    /**
     * The prepared statements belong to this connection, and closing a JDBC connection also closes
     * its statements. The connection must therefore stay open for as long as this DAO is used.
     */
    private Connection con;
    
    /**
     * Works out the VAT rate of an item as valoare_tva / quantity / SELL_PRICE_FARA_TVA, and gives
     * 0 when either divisor is zero. Example: VAT 19, quantity 2, net price 50 gives 19 / 2 / 50 =
     * 0.19. The same text is used in the select list and the group by, so both always match.
     */
    private String vatRateSql = " ( case when SELL_PRICE_FARA_TVA = 0 then 0 when quantity = 0 then 0 else valoare_tva / quantity / SELL_PRICE_FARA_TVA end )";

    
    /**
     * Constructor - initializes the DAO with a database connection.
     * 
     * @param con Active database connection
     * @throws SQLException if database error occurs during initialization
     */
    public RegCasaDao(Connection con) throws SQLException {
        this.con = con;
        // This call must come after the connection is stored, because every prepareStatement call
        // goes through that field.
        buildPreparedStatements();
    }
    
    /**
     * Builds all prepared statements used by this DAO.
     * Should be called once during initialization.
     * 
     * @throws SQLException if database error occurs during statement preparation
     */
    @Override
    public void buildPreparedStatements() throws SQLException {
            
            // Select register information by payment type and location
            selectRegisterById = con.prepareStatement(
                    "select tip_regcasa.id as id_registru, messages.label as label_registru, cont "
                            + "from tip_regcasa "
                            + "inner join keys on tip_regcasa.id_key = keys.id "
                            + "inner join messages on messages.id_key = keys.id "
                            + "where messages.id_lang = ? and id_tip_plata = ? and (id_locatie = ? or ? = -1)"
            );
            
            
            
            // Sums paid amounts per client and per VAT rate for issued invoices with status 1
            // dated in [start, end). Placeholders 3 and 4 take a product subcategory, and -1 means
            // all subcategories. Example: two payments of 50 and 30 on 19% items of client 7 give
            // one row: 80, client 7, 0.19.
            sumPlatiByInvoiceDate = con.prepareStatement(
                    "select sum(facturi_emise_plati.platit) as total_plati, id_client,  " + vatRateSql + " as cota_tva "
                            + "from facturi_emise_plati "
                            + "inner join fisa_plati on facturi_emise_plati.id_fisa_plati = fisa_plati.id "
                            + "inner join facturi_emise_items on facturi_emise_plati.id_facturi_emise_items = facturi_emise_items.id "
                            + "inner join facturi_emise on facturi_emise_items.id_factura = facturi_emise.id "
                            + "inner join products on facturi_emise_items.id_product = products.id "
                            + "where facturi_emise.dateadd >= ? and facturi_emise.dateadd < ? "
                            + "and facturi_emise.status = 1 "
                            + "and (products.id_subcategory = ? or ? = -1) "
                            + "group by id_client, " + vatRateSql);

            // Works like sumPlatiByInvoiceDate, but also drops payments whose cash entry is dated
            // on or after the third placeholder. The subcategory therefore moves to placeholders 4
            // and 5.
            sumPlatiByInvoiceDateBeforeRegcasa = con.prepareStatement(
                    "select sum(facturi_emise_plati.platit) as total_plati, id_client,  " + vatRateSql + " as cota_tva "
                            + "from facturi_emise_plati "
                            + "inner join fisa_plati on facturi_emise_plati.id_fisa_plati = fisa_plati.id "
                            + "inner join facturi_emise_items on facturi_emise_plati.id_facturi_emise_items = facturi_emise_items.id "
                            + "inner join facturi_emise on facturi_emise_items.id_factura = facturi_emise.id "
                            + "inner join products on facturi_emise_items.id_product = products.id "
                            + "inner join regcasa on fisa_plati.id_regcasa = regcasa.id "
                            + "where facturi_emise.dateadd >= ? and facturi_emise.dateadd < ? "
                            + "and facturi_emise.status = 1 "
                            + "and regcasa.data < ? "
                            + "and (products.id_subcategory = ? or ? = -1) "
                            + "group by id_client, " + vatRateSql);
            
            // Groups the same way as the two statements above, but selects payments by the date of
            // the cash entry in [start, end) instead of the invoice date.
            sumPlatiByRegcasaDate = con.prepareStatement(
                    "select sum(facturi_emise_plati.platit) as total_plati, id_client,  " + vatRateSql + " as cota_tva "
                            + "from facturi_emise_plati "
                            + "inner join fisa_plati on facturi_emise_plati.id_fisa_plati = fisa_plati.id "
                            + "inner join regcasa on fisa_plati.id_regcasa = regcasa.id "
                            + "inner join facturi_emise_items on facturi_emise_plati.id_facturi_emise_items = facturi_emise_items.id "
                            + "inner join facturi_emise on facturi_emise_items.id_factura = facturi_emise.id "
                            + "inner join products on facturi_emise_items.id_product = products.id "
                            + "where regcasa.data >= ? and regcasa.data < ? "
                            + "and facturi_emise.status = 1 "
                            + "and (products.id_subcategory = ? or ? = -1) "
                            + "group by id_client, " + vatRateSql);
            
            // Sum payments before a date

            sumFisaPlatiBeforeDate = con.prepareStatement(
                    "select sum(fisa_plati.suma) as total_plati, id_client " +
                            "from regcasa " +
                            "inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa " +
                            "inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id " +
                            "where facturi_emise.dateadd >= ? and facturi_emise.dateadd < ? " +
                            "and (facturi_emise.id_client = ? or ? = -1) " +
                            "and facturi_emise.status = 1 and regcasa.data < ?  group by id_client"
            );

            // Sum payments by client within a period
            
            sumFisaPlatiByClient = con.prepareStatement(
                    "select sum(fisa_plati.suma) as total_plati, id_client " +
                            " from regcasa " +
                            "inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa " +
                            "inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id " +
                            "where regcasa.data >= ? and regcasa.data < ? " +
                            "and (facturi_emise.id_client = ? or ? = -1) " +
                            "and facturi_emise.status = 1 " +
                            "group by id_client"
            );

            // List issued invoice payment records
            
            issuedInvoicePaymentRows = con.prepareStatement(
                    "select fisa_plati.suma as total_plati, facturi_emise.id_client as id_client, "
                    + "regcasa.data as data, facturi_emise.numar as numar " +
                            " from regcasa " +
                            "inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa " +
                            "inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id " +
                            "where ( fiscal = ? or ? = -1)" +
                            " and regcasa.data >= ? and regcasa.data < ? " +
                            "and (facturi_emise.id_client = ? or ? = -1) " +
                            "and facturi_emise.status = 1"
            );
            
            // List supplier invoice payment records

            supplierInvoicePaymentRows = con.prepareStatement(
                    "select fisa_plati.suma as total_plati, facturi.id_furnizor as id_furnizor, "
                            + "regcasa.data as data, facturi.serie_factura as serie " +
                            " from regcasa " +
                            "inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa " +
                            "inner join facturi on fisa_plati.id_factura = facturi.id " +
                            "where ( fiscal = ? or ? = -1)" +
                            " and regcasa.data >= ? and regcasa.data < ? " +
                            "and (facturi.id_furnizor = ? or ? = -1) " +
                            "and facturi.status = 1"
            );

            // Insert a new cash register entry
            insertRegCasa = con.prepareStatement(
                    "insert into regcasa (id_cont, data, act_casa, anexa, explicatii, incasare, plata, fiscal, id_tva) " +
                    "values ( ?, ?, ?, ?, ?, ?, ?, ?, ?)"
            );
            
            // Select cash register entries by account, period and fiscal flag
            selectRegCasaByFilter = con.prepareStatement(
                    "select regcasa.id,id_cont,data,act_casa,anexa,explicatii,incasare,plata,fiscal,coalesce(id_tva, -1) as id_tva_bun, messages.label as nume_cont " +
                    "from regcasa " +
                    "inner join tip_regcasa on regcasa.id_cont = tip_regcasa.id " +
                    "inner join keys on tip_regcasa.id_key= keys.id " +
                    "inner join messages on (keys.id = messages.id_key and id_lang = 1 ) where (id_cont = ? or ? = -1) and data >= ? and data <= ? " +
                    "and ( fiscal = ? or ? = -1) " +
                    "order by data"
            );
            
            // Delete a cash register entry
            deleteRegCasa = con.prepareStatement(
                    "delete from regcasa where id = ?"
            );
            
            // Delete all registry entries by some account
            con.prepareStatement(
                    "delete from regcasa where id_cont = ?"
            );
            
            // Select all register types for a language
            selectRegistersForLang = con.prepareStatement(
                    "select tip_regcasa.id as id_registru, messages.label as label_registru, cont "
                    + "from tip_regcasa "
                    + "inner join keys on tip_regcasa.id_key = keys.id "
                    + "inner join messages on messages.id_key = keys.id "
                    + "where messages.id_lang = ?"
            );
            
            // Balance before date (for the register given by account)
            
            this.selectBalanceBefore = con.prepareStatement(
                    "select sum(incasare - plata) from regcasa where data < ? and (id_cont = ? or ? = -1)"
                            + " and ( fiscal = ? or ? = -1)"
            );
            
            // Insert into payment records
            
            insertFisaPlata = con.prepareStatement(
                    "insert into fisa_plati (id_regcasa, id_factura, id_factura_emisa, suma) "
                    + " values ( ?, ?, ?, ?)");
            
            // Insert into issued invoice payment records
            
            insertFacturiEmisePlata = con.prepareStatement(
                    "insert into facturi_emise_plati (id_facturi_emise_items, id_fisa_plati, platit ) values ( ?, ? , ? ) "
            );
            
            // Count payments for a supplier / a client within a period

            con.prepareStatement(
                    "select count(regcasa.id) from " +
                    "regcasa inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa inner join facturi on fisa_plati.id_factura = facturi.id where facturi.id_furnizor = ? and "
                    + "regcasa.data >= ? and regcasa.data < ?"
            );
            
            con.prepareStatement(
                    "select count(regcasa.id) from regcasa inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id where facturi_emise.id_client = ? and "
                    + "regcasa.data >= ? and regcasa.data < ?"
            );
            
            
        }
        
    /**
     * The locationId argument is bound to the facturi_emise.id_client filter, and -1 returns
     * payments for every client. Each result row stands for a single payment with its client,
     * invoice number, formatted entry date and amount. The end timestamp is exclusive.
     */
    public final Vector listIssuedInvoices(Timestamp start, Timestamp end, int locationId, int status) throws SQLException {
        // Staying at -1 makes both fiscal placeholders match every entry.
        int idFiscal = -1;

        // 2 = fiscal only, 3 = non-fiscal only, anything else = all
        switch (status) {
            case 2:
                idFiscal = 1;
                break;
                
            case 3:
                idFiscal = 0;
                break;
                
            default:
                break;
        }
        
        Vector v = new Vector();
        // Each filter value is bound twice, once for the comparison and once for the "= -1"
        // bypass.
        issuedInvoicePaymentRows.setInt(1, idFiscal);
        issuedInvoicePaymentRows.setInt(2, idFiscal);

        issuedInvoicePaymentRows.setTimestamp(3, start);
        issuedInvoicePaymentRows.setTimestamp(4, end);

        issuedInvoicePaymentRows.setInt(5, locationId);
        issuedInvoicePaymentRows.setInt(6, locationId);
        
        ResultSet rs = issuedInvoicePaymentRows.executeQuery();
        
        while (rs.next()) {
            Timestamp ts = rs.getTimestamp("data");
            // The date is turned into text here, so IncasariRow receives a display string rather
            // than a timestamp.
            String s = Formatters.DATE_FORMAT_RO.format(ts);
            
            IncasariRow ir = new IncasariRow(rs.getInt("id_client"), rs.getString("numar"), s, rs.getDouble("total_plati"));
            v.add(ir);
        }
        
        // Only the result set is closed. The statement stays open so the next call can reuse it.
        rs.close();
        return v;
    }
    
    /**
     * Mirrors listIssuedInvoices for supplier invoices. Here locationId filters id_furnizor, and
     * the text column is the invoice series instead of a number.
     */
    public final Vector listSupplierInvoices(Timestamp start, Timestamp end, int locationId, int status) throws SQLException {
        int idFiscal = -1;

        // 2 = fiscal only, 3 = non-fiscal only, anything else = all
        switch (status) {
            case 2:
                idFiscal = 1;
                break;
                
            case 3:
                idFiscal = 0;
                break;
                
            default:
                break;
        }
        
        Vector v = new Vector();
        supplierInvoicePaymentRows.setInt(1, idFiscal);
        supplierInvoicePaymentRows.setInt(2, idFiscal);

        supplierInvoicePaymentRows.setTimestamp(3, start);
        supplierInvoicePaymentRows.setTimestamp(4, end);

        supplierInvoicePaymentRows.setInt(5, locationId);
        supplierInvoicePaymentRows.setInt(6, locationId);
        
        ResultSet rs = supplierInvoicePaymentRows.executeQuery();
        
        while (rs.next()) {
            Timestamp ts = rs.getTimestamp("data");
            String s = Formatters.DATE_FORMAT_RO.format(ts);
            
            IncasariRow ir = new IncasariRow(rs.getInt("id_furnizor"), rs.getString("serie"), s, rs.getDouble("total_plati"));
            v.add(ir);
        }
        
        rs.close();
        return v;
    }
    
    /**
     * Binds -1 to both client placeholders, so every client is summed. The result covers payments
     * on invoices dated in [start, end) whose cash entry is dated before maxDate. It gives one map
     * entry per client, and an empty map when nothing matches.
     */
    public final Hashtable<ClientKey, ClientSum> sumPaymentsByClient(Timestamp start, Timestamp end, Timestamp maxDate) throws SQLException {
        Hashtable<ClientKey, ClientSum> h = new Hashtable();
        this.sumFisaPlatiBeforeDate.setTimestamp(1, start);
        this.sumFisaPlatiBeforeDate.setTimestamp(2, end);
        this.sumFisaPlatiBeforeDate.setInt(3, -1);
        this.sumFisaPlatiBeforeDate.setInt(4, -1);
        this.sumFisaPlatiBeforeDate.setTimestamp(5, maxDate);
        ResultSet rs = this.sumFisaPlatiBeforeDate.executeQuery();
        
        while (rs.next()) {
            ClientSum cs = new ClientSum();
            cs.clientId = rs.getInt("id_client");

            // Column 1 is total_plati, the sum, in the statement's select list.
            cs.total = rs.getDouble(1);
            ClientKey ck = new ClientKey();
            // Every key is built with amount 0.0, so keys differ only by client id.
            ck.amount = 0.0;
            ck.clientId = cs.clientId;

            h.put(ck, cs);
        }
        
        return h;
    }
    
    /**
     * Finds the register for a payment type and location.
     *
     * @return the first matching register, or null if none
     */
    
    public final RegisterInfo findRegister(int idTipPlata, int locatieId) throws SQLException {
        RegisterInfo result = null;
        // The language is fixed at 1, so labels always come from that language whatever the
        // caller's setting.
        this.selectRegisterById.setInt(1, 1);
        this.selectRegisterById.setInt(2, idTipPlata);
        this.selectRegisterById.setInt(3, locatieId);
        this.selectRegisterById.setInt(4, locatieId);

        ResultSet rs = this.selectRegisterById.executeQuery();
        
        // Only the first row is read. The statement has no order by, so when several registers
        // match, which one is returned depends on the database.
        if (rs.next()) {
            result = readRegister(rs);
        }
        rs.close();
        return result;
    }

    /**
     * Reads columns by alias, so it works with any result set that exposes id_registru and
     * label_registru. Both register statements do.
     */
    public static RegisterInfo readRegister(ResultSet rs) throws SQLException {
        RegisterInfo re = new RegisterInfo();
        re.id = rs.getInt("id_registru");
        re.label = rs.getString("label_registru");
        rs.getString("cont");
        return re;
    }

    
    /**
     * Gets the cash register entries of an account within a period.
     *
     * @return Vector of cash register entries ordered by date
     */
    public final Vector listRegCasaEntries(Date start, Date end, int status, int fiscal) throws SQLException {
        // The status argument is bound to the id_cont filter and fiscal to the fiscal flag, and -1
        // means any value. Unlike the other date filters here, both ends of the range are
        // inclusive (data <= end). Account names come from language 1.
        Vector v = new Vector();
        this.selectRegCasaByFilter.setInt(1, status);
        this.selectRegCasaByFilter.setInt(2, status);
        // Turns a java.util.Date into a SQL Timestamp through its millisecond value, so the time
        // of day is kept.
        this.selectRegCasaByFilter.setTimestamp(3, new Timestamp(start.getTime()));
        this.selectRegCasaByFilter.setTimestamp(4, new Timestamp(end.getTime()));
        this.selectRegCasaByFilter.setInt(5, fiscal);
        this.selectRegCasaByFilter.setInt(6, fiscal);
                
        ResultSet rs = this.selectRegCasaByFilter.executeQuery();
        
        while (rs.next()) {
            Timestamp ts = rs.getTimestamp("data");
            
            double incasare = rs.getDouble("incasare");
            double plata = rs.getDouble("plata");
            // An entry counts as a payment when its paid amount is above zero. Example: incasare
            // 100, plata 0 gives false; plata 25 gives true.
            boolean emitePlata = (plata > 0);
            rs.getInt("id_tva_bun");
            int id = rs.getInt("id");
            rs.getInt("id_cont");

            RegCasaEntry rce = new RegCasaEntry(id, rs.getString("act_casa"), rs.getString("anexa"), 
                    rs.getString("explicatii"), incasare, plata, ts, emitePlata, rs.getString("nume_cont"));
            
            v.add(rce);
        }
        
        rs.close();        
        return v;
    }
        
    
    /**
     * idFactura fills id_factura, for a supplier invoice, and idPlatitDe fills id_factura_emisa,
     * for an issued invoice. Any id of zero or less is stored as SQL NULL, so passing 0 or -1
     * leaves that link empty.
     */
    public final void insertPaymentRecord(int regcasaId, int idFactura, int idPlatitDe, double suma) throws SQLException {
        this.insertFisaPlata.setInt(1, regcasaId);
        
        if (idFactura <= 0) {
            this.insertFisaPlata.setNull(2, Types.INTEGER);
        } else {
            this.insertFisaPlata.setInt(2, idFactura);
        }
        
        if (idPlatitDe <= 0) {
            this.insertFisaPlata.setNull(3, Types.INTEGER);
        } else {
            this.insertFisaPlata.setInt(3, idPlatitDe);
        }
        
        // The amount is stored as given, with no check on its sign or size.
        this.insertFisaPlata.setDouble(4, suma);
        this.insertFisaPlata.execute();
    }


}
