package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.contabilitate.db.RegCasaDao;
import ro.ixsanix.facturi.FacturiDao;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;

/**
 * The invoices issued to clients (facturi_emise) with their items and documents, and the
 * payments received on them (cash book, payment records per invoice and per item).
 */
public final class InvoiceService {

    private static InvoiceService instance;

    final ConnectionPool pool = ConnectionPool.getInstance();

    private InvoiceService() {
    }

    /**
     * Created once, lazily; synchronized so two threads cannot each build an instance.
     */
    public static synchronized InvoiceService getInstance() {
        if (instance == null) {
            instance = new InvoiceService();
        }
        return instance;
    }

    /**
     * A DAO's statements are registered on the current connection at first use and reused after;
     * synchronized so two callers do not register them twice.
     */
    private synchronized <T> T dao(Class<T> statementClass) {
        PooledConnection pcon = pool.getConnection();
        Object dao = pool.getStatement(statementClass, pcon);
        if (dao == null) {
            pool.registerStatement(statementClass.getName(), pcon);
            dao = pool.getStatement(statementClass, pcon);
        }
        return statementClass.cast(dao);
    }

    // lucrul, cu commit; la o eroare SQL o logheaza, face rollback si da onError; conexiunea se elibereaza
    private <T> T write(T onError, DbTransaction.Work<T> work) {
        try {
            T result = work.run();
            pool.commit();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            // Rolling back on the same connection undoes the earlier steps of the work before it
            // is released.
            pool.getConnection().rollback();
            return onError;
        } finally {
            pool.releaseConnection();
        }
    }

    // citirea, apoi commit si eliberarea conexiunii; la o eroare SQL o logheaza si da onError
    private <T> T read(T onError, DbTransaction.Work<T> work) {
        try {
            return work.run();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return onError;
        } finally {
            // Commits even after an error, ending the read transaction before the connection goes
            // back.
            pool.commit();
            pool.releaseConnection();
        }
    }

    public FacturiDao getInvoiceDao() {
        return dao(FacturiDao.class);
    }

    // liniile facturii cu ce s-a incasat pe fiecare; fiscal: 2 fiscale, 3 nefiscale, altfel toate
    public Vector<PaymentDetail> getPaymentDetails(int idFactura, int fiscal) {
        return read(new Vector<PaymentDetail>(), () -> getInvoiceDao().getInvoiceLines(idFactura, fiscal));
    }

    // facturile neincasate ale clientului, cele vechi intai
    public Vector<InvoiceRow> getUnpaidInvoices(int idClient, int fiscal) {
        return read(new Vector<InvoiceRow>(), () -> getInvoiceDao().getUnpaidInvoices(idClient, fiscal));
    }

    /**
     * Saves a new issued invoice with its items, orders and document row (fiscal for payment mode
     * 2, else not); a paid one is marked so. Returns its id, or -1 after a rollback.
     */
    public int saveInvoice(int idClient, double valoare, double totalTva, double totalGeneral, String serie, int numar,
            Timestamp date, Vector items, int idAgent, Timestamp scadenta, int statusFactura, Vector orderIds,
            String numarTipizat, String numarAuto, boolean paid, int paymentMode, int idSocietate,
            StockLogic.COMANDA_TYPE comandaType, String detaliiPlata) {
        return write(-1, () -> {
            PooledConnection pcon = pool.getConnection();
            FacturiDao dao = getInvoiceDao();
            // Insert parameters 6 to 9 hold VAT, total, agent and due date, so the shared tail
            // runs from 10 to 14.
            setInvoice(dao.insertInvoice, idClient, valoare, serie, numar, date, 10, statusFactura, numarTipizat, numarAuto,
                    idSocietate, detaliiPlata);
            dao.insertInvoice.setDouble(6, totalTva);
            dao.insertInvoice.setDouble(7, totalGeneral);
            dao.insertInvoice.setInt(8, idAgent);
            dao.insertInvoice.setTimestamp(9, scadenta);
            dao.insertInvoice.execute();
            // Read straight after the invoice insert, before the item inserts run on the same
            // connection.
            int id = pcon.lastInsertId();
            insertItems(dao, id, items);
            // Elements must be Integer order ids.
            for (Object idOrder : orderIds) {
                dao.insertOrder.setInt(1, (Integer) idOrder);
                dao.insertOrder.setInt(2, id);
                dao.insertOrder.execute();
            }
            try (PreparedStatement doc = pcon.connection.prepareStatement(
                    "insert into documente (id_factura_emisa, fiscal, comanda_type, time_document) values (?, ?, ?, ?)")) {
                doc.setInt(1, id);
                // The document row is fiscal only for payment mode 2.
                doc.setInt(2, paymentMode == 2 ? 1 : 0);
                doc.setInt(3, comandaType.getIdTip());
                doc.setTimestamp(4, date);
                doc.execute();
            }
            // Marked paid in the same transaction, so an SQL error here rolls back the whole
            // invoice.
            if (paid) {
                markPaid(id);
            }
            return id;
        });
    }

    /**
     * The fields the insert and the update of an issued invoice share: client, value, series,
     * number and date first, then from index on the status, the numbers, the company (NULL when
     * none) and the payment details.
     */
    private static void setInvoice(PreparedStatement ps, int idClient, double valoare, String serie, int numar,
            Timestamp date, int index, int statusFactura, String numarTipizat, String numarAuto, int idSocietate,
            String detaliiPlata) throws SQLException {
        ps.setInt(1, idClient);
        ps.setDouble(2, valoare);
        ps.setString(3, serie);
        // The number is stored as text.
        ps.setString(4, String.valueOf(numar));
        ps.setTimestamp(5, date);
        ps.setInt(index, statusFactura);
        ps.setString(index + 1, numarTipizat);
        ps.setString(index + 2, numarAuto);
        // A company id of 0 or less is stored as NULL.
        if (idSocietate > 0) {
            ps.setInt(index + 3, idSocietate);
        } else {
            ps.setNull(index + 3, Types.INTEGER);
        }
        ps.setString(index + 4, detaliiPlata);
    }

    private void insertItems(FacturiDao dao, int idFactura, Vector items) throws SQLException {
        for (Object o : items) {
            InvoiceItem item = (InvoiceItem) o;
            dao.insertItem.setInt(1, idFactura);
            dao.insertItem.setInt(2, item.productId);
            dao.insertItem.setDouble(3, item.quantity);
            dao.insertItem.setDouble(4, item.sellPrice);
            dao.insertItem.setDouble(5, item.sellPriceNoVat);
            dao.insertItem.setDouble(6, item.vat);
            dao.insertItem.setInt(7, item.warehouseId);
            dao.insertItem.setString(8, item.productName);
            dao.insertItem.setString(9, item.productLine1);
            dao.insertItem.execute();
        }
    }

    private void markPaid(int idFactura) throws SQLException {
        try (PreparedStatement st = pool.getConnection().connection.prepareStatement(
                "update facturi_emise set plata = 1 where id = ?")) {
            st.setInt(1, idFactura);
            st.execute();
        }
    }

    /**
     * Rewrites an issued invoice: its data, its items when given and its document's fiscal flag.
     * False after a rollback.
     */
    public boolean updateInvoice(InvoiceData data, int idClient, double valoare, double totalTva, double totalGeneral,
            String serie, int numar, Timestamp date, Timestamp scadenta, Vector orderIds, int statusFactura, Vector items,
            String numarTipizat, String numarAuto, boolean paid, int paymentMode, int idSocietate,
            StockLogic.COMANDA_TYPE comandaType, String detaliiPlata) {
        return write(false, () -> {
            FacturiDao dao = getInvoiceDao();
            // Update parameters 6 to 8 hold due date, VAT and total, so the shared tail runs from
            // 9 to 13 and the id goes at 14.
            setInvoice(dao.updateInvoice, idClient, valoare, serie, numar, date, 9, statusFactura, numarTipizat, numarAuto,
                    idSocietate, detaliiPlata);
            dao.updateInvoice.setTimestamp(6, scadenta);
            dao.updateInvoice.setDouble(7, totalTva);
            dao.updateInvoice.setDouble(8, totalGeneral);
            dao.updateInvoice.setInt(14, data.id);
            dao.updateInvoice.execute();
            // liniile se inlocuiesc doar cand sunt date (formularul nu le trimite)
            if (!items.isEmpty()) {
                dao.deleteItems(data.id);
                insertItems(dao, data.id, items);
            }
            // Matched by invoice id; with no document row nothing is updated and no error follows.
            try (PreparedStatement doc = pool.getConnection().connection.prepareStatement(
                    "update documente set fiscal = ?, comanda_type = ?, time_document = ? where id_factura_emisa = ?")) {
                doc.setInt(1, paymentMode == 2 ? 1 : 0);
                doc.setInt(2, comandaType.getIdTip());
                doc.setTimestamp(3, date);
                doc.setInt(4, data.id);
                doc.execute();
            }
            // paid false leaves an earlier paid mark in place; this only sets it.
            if (paid) {
                markPaid(data.id);
            }
            return true;
        });
    }

    // datele facturii pentru cei care asculta evenimentul de factura noua
    public static Hashtable buildEventData(double totalTva, double totalGeneral, String serie, Timestamp date, String numar,
            Client client) {
        Hashtable data = new Hashtable();
        data.put("total_tva", totalTva);
        data.put("total_general", totalGeneral);
        data.put("serie", serie);
        data.put("data", Formatters.DATE_FORMAT_RO.format(date));
        data.put("numar", numar);
        // client must not be null; its text is what listeners get.
        data.put("client", client.toString());
        return data;
    }

    /**
     * Records what is collected now on the invoices: one cash book receipt (the given register and
     * document) for the total, a payment record per invoice and one per invoice line; an invoice
     * collected in full is marked paid. False after a rollback.
     */
    public boolean recordPayments(Vector<InvoiceRow> invoices, int idRegister, String document, String explanation,
            Timestamp date, int fiscal) {
        return write(false, () -> {
            PooledConnection pcon = pool.getConnection();
            RegCasaDao regCasa = dao(RegCasaDao.class);
            double total = 0;
            for (InvoiceRow invoice : invoices) {
                total += invoice.paid;
            }
            regCasa.insertRegCasa.setInt(1, idRegister);
            regCasa.insertRegCasa.setTimestamp(2, date);
            regCasa.insertRegCasa.setString(3, document);
            regCasa.insertRegCasa.setString(4, "");
            regCasa.insertRegCasa.setString(5, explanation);
            // One receipt for the sum of every invoice's paid, rounded to two decimals.
            regCasa.insertRegCasa.setDouble(6, MathUtils.round(total, 2));
            regCasa.insertRegCasa.setDouble(7, 0);
            // The receipt flag is 0 only for fiscal 3, 1 for anything else.
            regCasa.insertRegCasa.setInt(8, fiscal == 3 ? 0 : 1);
            regCasa.insertRegCasa.setNull(9, Types.INTEGER);
            regCasa.insertRegCasa.execute();
            // The receipt id, taken before the payment records are inserted.
            int idRegCasa = pcon.lastInsertId();
            for (InvoiceRow invoice : invoices) {
                // Invoices with nothing paid now get no payment record and no paid mark.
                if (invoice.paid <= 0) {
                    continue;
                }
                regCasa.insertPaymentRecord(idRegCasa, -1, invoice.id, invoice.paid);
                // The id of this invoice's payment record, which every line payment below points
                // to.
                int idFisa = pcon.lastInsertId();
                for (Object key : invoice.payments.keySet()) {
                    regCasa.insertFacturiEmisePlata.setInt(1, (Integer) key);
                    regCasa.insertFacturiEmisePlata.setInt(2, idFisa);
                    regCasa.insertFacturiEmisePlata.setDouble(3, (Double) invoice.payments.get(key));
                    regCasa.insertFacturiEmisePlata.execute();
                }
                // Half a cent of slack against total: 60 paid before and 39.996 now give 99.996 >=
                // 99.995 on a total of 100, so it is marked paid.
                if (invoice.paidAmount + invoice.paid >= invoice.total - 0.005) {
                    markPaid(invoice.id);
                }
            }
            return true;
        });
    }

    // registrele de casa (tip_regcasa), cu numele lor
    public Vector<RegisterInfo> getRegisters() {
        Vector<RegisterInfo> registers = new Vector<RegisterInfo>();
        try {
            RegCasaDao regCasa = dao(RegCasaDao.class);
            regCasa.selectRegistersForLang.setInt(1, 1);
            registers = DbTransaction.rows(regCasa.selectRegistersForLang, RegCasaDao::readRegister);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            pool.releaseConnection();
        }
        // Empty on an SQL error; the connection is released either way.
        return registers;
    }

    /**
     * The issued invoices of the period (SmsStatus.DATE_FROM, DATE_TO) of the client
     * SmsStatus.PARTNER_FILTER, the agent "Agent" and the type SmsStatus.DOCUMENT_TYPE (-1: any of
     * them), with the orders each rests on; fiscal: 2 fiscal, 3 not, else all.
     */
    public Vector<InvoiceData> findInvoices(Hashtable params, int fiscal) {
        return read(new Vector<InvoiceData>(), () -> {
            FacturiDao dao = getInvoiceDao();
            // params must hold all four keys, with Integer or Date values as cast here.
            Vector<InvoiceData> invoices = dao.searchInvoices(((Integer) params.get(SmsStatus.PARTNER_FILTER)).intValue(),
                    new Timestamp(((java.util.Date) params.get(SmsStatus.DATE_FROM)).getTime()),
                    new Timestamp(((java.util.Date) params.get(SmsStatus.DATE_TO)).getTime()),
                    ((Integer) params.get("Agent")).intValue(), ((Integer) params.get(SmsStatus.DOCUMENT_TYPE)).intValue(), "",
                    fiscal, -1);
            for (InvoiceData invoice : invoices) {
                // One more query per invoice for its order ids, inside the same read.
                invoice.supportNoteIds = dao.getOrderIds(invoice.id);
            }
            return invoices;
        });
    }

    // articolele facturii emise, cu valoarea cu TVA si cota (fractie) fiecaruia; vat e TVA-ul liniei
    public Vector<InvoiceItemRecord> findSupportNotes(int idFactura) {
        Vector<InvoiceItemRecord> records = new Vector<InvoiceItemRecord>();
        // records is also the error value, so an SQL error midway returns the lines read so far.
        return read(records, () -> {
            for (Object o : getInvoiceDao().getItems(idFactura)) {
                InvoiceItem item = (InvoiceItem) o;
                InvoiceItemRecord r = new InvoiceItemRecord();
                r.productId = item.productId;
                r.warehouseId = item.warehouseId;
                r.quantity = item.quantity;
                // The line's value with VAT, rounded to cents.
                r.amount = MathUtils.round(item.quantity * item.sellPrice, 2);
                // VAT over the net line value: vat 19 on 2 x 50 gives 0.19; a zero net gives 0.
                r.taxRate = item.sellPriceNoVat * item.quantity == 0 ? 0 : MathUtils.round(item.vat / (item.sellPriceNoVat * item.quantity), 2);
                records.add(r);
            }
            return records;
        });
    }
}
