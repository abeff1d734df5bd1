/*
 * Handles supplier invoices and their goods receipt notes (NIR): saving them with their lines and
 * stock ledger movements, deleting, searching, printing, exporting to XML or Excel, importing that
 * XML, and splitting payments received on issued invoices. Statement sets come per class from the
 * thread's pooled connection through dao, built on first use. Units of work end through read
 * (commit and release even on failure), commitOrLog (commit only on success) or tx (saveNir);
 * getSeries and the exports commit and release inline, while getNirLines, printNir and
 * deleteFacturaRows leave that to their callers.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jxl.Workbook;
import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;


import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.contabilitate.db.CommonsDao;
import ro.ixsanix.contabilitate.db.FacturaEntriesDao;
import ro.ixsanix.contabilitate.db.FacturiDao;
import ro.ixsanix.contabilitate.db.NirEntriesDao;
import ro.ixsanix.contabilitate.db.NiruriDao;
import ro.ixsanix.contabilitate.db.RegCasaDao;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.db.StocksDao;
import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;

/**
 * The accounting side: supplier invoices with their goods receipt notes (NIR) and the stock
 * ledger rows they write, the payments received on issued invoices, and their exports. Works
 * on the thread's pooled connection; db (also named connection) ends the thread's unit of work.
 */
public final class DbManager {

    /**
     * Created on the first getInstance call; every caller then shares the same pool, session and
     * transaction objects.
     */
    private static DbManager instance;

    final ConnectionPool pool = ConnectionPool.getInstance();

    /**
     * One session object under two names, so db.commit and connection.commit end the same unit of
     * work.
     */
    public final DbSession db = new DbSession();
    public final DbSession connection = db;
    /**
     * Used only by saveNir, which hands it the whole save with -1 as the result for failure.
     */
    private final DbTransaction tx = new DbTransaction();

    private DbManager() {
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    // tipul facturii dupa codul din facturi.tip_factura
    public static InvoiceType getTipFactura(int tip) {
        // Codes index InvoiceType.values(); a negative code, or one equal to or above the constant
        // count, falls back to Factura: with n constants, code n gives Factura.
        return tip >= 0 && tip < InvoiceType.values().length ? InvoiceType.values()[tip] : InvoiceType.Factura;
    }

    // setul de statement-uri al clasei pe conexiunea firului, construit la prima folosire
    private synchronized <T> T dao(Class<T> statementClass) {
        // Statement sets are keyed by class and by the thread's pooled connection, so each
        // connection gets its own set.
        PooledConnection pcon = pool.getConnection();
        Object dao = pool.getStatement(statementClass, pcon);
        // On a miss the class is registered by name and looked up again; a second null passes
        // through cast unchanged.
        if (dao == null) {
            pool.registerStatement(statementClass.getName(), pcon);
            dao = pool.getStatement(statementClass, pcon);
        }
        return statementClass.cast(dao);
    }

    // citirea, apoi commit si eliberarea conexiunii firului; erorile trec mai departe
    private <T> T read(java.util.function.Supplier<T> work) {
        // The commit and release in finally run whether work returns or throws, and the exception
        // still reaches the caller.
        try {
            return work.get();
        } finally {
            db.commit();
            db.release();
        }
    }

    // citirea, apoi commit si eliberarea conexiunii firului; la o eroare SQL o logheaza si da onError
    private <T> T read(T onError, DbTransaction.Work<T> work) {
        return read(() -> {
            // Catching SQLException inside the supplier turns it into onError, so the enclosing
            // read still commits and releases afterwards.
            try {
                return work.run();
            } catch (SQLException e) {
                Logger.logException(this, e);
                return onError;
            }
        });
    }

    // lucrul, cu commit; la o eroare SQL o logheaza (fara rollback) si da onError; conexiunea se elibereaza
    private <T> T commitOrLog(T onError, DbTransaction.Work<T> work) {
        try {
            // Commit happens only after work returns; an SQL error skips it and goes to logging,
            // while release runs in every case.
            T result = work.run();
            db.commit();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return onError;
        } finally {
            db.release();
        }
    }

    public NiruriDao getNirDao() {
        return dao(NiruriDao.class);
    }

    public FacturiDao getFacturaDao() {
        return dao(FacturiDao.class);
    }

    public CommonsDao getCommonsDao() {
        return dao(CommonsDao.class);
    }

    // liniile nirului, numerotate
    public Vector<NirEntryFull> getNirLines(int nirId) {
        // Does not commit or release; callers such as the exports end the unit of work.
        Vector<NirEntryFull> lines = getCommonsDao().getNirEntries(nirId);
        for (int i = 0; i < lines.size(); i++) {
            // Positions become 1-based row numbers: three lines get 1, 2 and 3.
            lines.get(i).nrCrt = i + 1;
        }
        return lines;
    }

    // id-ul cotei de TVA data ca fractie (0.19), sau -1
    public int findTvaId(double cota) {
        return read(-1, () -> {
            // Borrows the thread's connection directly, outside the statement sets;
            // try-with-resources closes only the prepared statement.
            try (PreparedStatement st = pool.getConnection().connection.prepareStatement(
                    "select id from tva where cota >= ? and cota <= ?")) {
                // A band of plus or minus 0.00001 absorbs floating-point error: 0.19 matches
                // stored rates from 0.18999 to 0.19001, and the first matching row wins.
                st.setDouble(1, cota - 0.00001);
                st.setDouble(2, cota + 0.00001);
                ResultSet rs = st.executeQuery();
                return rs.next() ? rs.getInt(1) : -1;
            }
        });
    }

    // factura, sau null
    public Factura getFactura(int idFactura) {
        // Uses the read variant without a fallback, so a failure of findById reaches the caller
        // after commit and release.
        return read(() -> getFacturaDao().findById(idFactura));
    }

    // nirul facturii, sau null
    public Nir getNirForFactura(int idFactura) {
        // An SQL error is logged and gives null.
        return read(null, () -> getNirDao().findByFacturaId(idFactura));
    }

    /**
     * The supplier invoices of the period with their NIR, the supplier's name filled in; -1 or a
     * null series disables a filter.
     */
    public Vector<FacturaRow> searchFacturi(int idFurnizor, Timestamp from, Timestamp to, int fiscal, int idSocietate,
            String serie) {
        // The two -1 arguments disable filters this method does not expose.
        Vector<FacturaRow> rows = read(() -> getFacturaDao().searchFacturi(idFurnizor, from, to, fiscal, idSocietate, -1, -1, serie));
        // Names are looked up after read has already committed and released; a supplier the
        // account service does not find shows as an empty string.
        for (FacturaRow row : rows) {
            Object supplier = AccountService.getInstance().getClient(row.idFurnizor);
            row.furnizor = supplier == null ? "" : supplier.toString();
        }
        return rows;
    }

    // seriile facturilor furnizorului (toate pentru -1)
    public Vector<String> getSeries(int idFurnizor) {
        Vector<String> series = new Vector<String>();
        // Commits and releases inline rather than through read; on an SQL error the series
        // collected so far are returned.
        try (PreparedStatement st = pool.getConnection().connection.prepareStatement(
                "select distinct serie_factura from facturi where (id_furnizor = ? or ? = -1) and status = 1 order by serie_factura")) {
            // Both placeholders take the same id: with -1 the second test is true for every row,
            // so series of all suppliers come back, distinct and sorted, status 1 only.
            st.setInt(1, idFurnizor);
            st.setInt(2, idFurnizor);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                series.add(rs.getString(1));
            }
            db.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            db.release();
        }
        return series;
    }

    /**
     * Saves a supplier invoice with its NIR: the invoice, its document, its lines, the NIR lines
     * and the stock ledger entries (document type 2). An edited invoice is replaced. Returns the
     * invoice id, or -1 after a rollback.
     */
    public int saveNir(Factura edited, int idFurnizor, String serie, Timestamp date, int idSocietate, int fiscal,
            Vector<NirEntryFull> lines) {
        // The whole save is one tx.run call, so deleting an edited invoice's old rows and
        // inserting the new ones share one unit of work.
        return tx.run(this, -1, () -> {
            if (edited != null) {
                deleteFacturaRows(edited.getId());
            }
            PooledConnection pcon = pool.getConnection();
            FacturiDao facturi = getFacturaDao();
            facturi.insertStatement.setInt(1, idFurnizor);
            facturi.insertStatement.setString(2, serie);
            facturi.insertStatement.setTimestamp(3, date);
            facturi.insertStatement.setString(4, "");
            facturi.insertStatement.setInt(5, 0);
            facturi.insertStatement.setNull(6, Types.INTEGER);
            // A company id of zero or below is stored as SQL NULL rather than as the number.
            if (idSocietate > 0) {
                facturi.insertStatement.setInt(7, idSocietate);
            } else {
                facturi.insertStatement.setNull(7, Types.INTEGER);
            }
            facturi.insertStatement.setInt(8, 0);
            facturi.insertStatement.setTimestamp(9, date);
            facturi.insertStatement.execute();
            // Read right after the invoice insert and before any other insert on this connection,
            // so it names the new invoice row; the same pattern follows each later insert.
            int idFactura = pcon.lastInsertId();

            try (PreparedStatement doc = pcon.connection.prepareStatement(
                    "insert into documente (id_factura, fiscal, comanda_type, time_document) values (?, ?, ?, ?)")) {
                doc.setInt(1, idFactura);
                // Fiscal code 3 maps to 0 and any other code to 1; the same mapping goes to the
                // stock movement below, and importItemsXml passes 2, which stores 1.
                doc.setInt(2, fiscal == 3 ? 0 : 1);
                doc.setInt(3, StockLogic.COMANDA_TYPE.EFECTUAT.getIdTip());
                doc.setTimestamp(4, date);
                doc.execute();
            }

            NiruriDao niruri = getNirDao();
            // The same company id fills both placeholders of the number query.
            niruri.selectNrNirIntegerStatement.setInt(1, idSocietate);
            niruri.selectNrNirIntegerStatement.setInt(2, idSocietate);
            ResultSet rs = niruri.selectNrNirIntegerStatement.executeQuery();
            // The next NIR number is the value read plus one, or 1 when no row comes back: a read
            // of 41 gives NIR "42", stored as text.
            int nrNir = rs.next() ? rs.getInt(1) + 1 : 1;
            rs.close();
            niruri.insertStatement.setInt(1, idFactura);
            niruri.insertStatement.setString(2, String.valueOf(nrNir));
            niruri.insertStatement.execute();
            int idNir = pcon.lastInsertId();

            FacturaEntriesDao entries = dao(FacturaEntriesDao.class);
            NirEntriesDao nirEntries = dao(NirEntriesDao.class);
            StocksDao stocks = StockLogic.getInstance().getDao();
            // Running sums over the lines of buy value, supplier VAT and retail value with VAT;
            // they are written to the invoice and NIR once the loop ends.
            double total = 0, totalTva = 0, totalVz = 0;
            for (NirEntryFull line : lines) {
                entries.insertEntryStatement.setInt(1, idFactura);
                entries.insertEntryStatement.setInt(2, line.getIngredientId());
                entries.insertEntryStatement.setInt(3, line.getIdUnit());
                entries.insertEntryStatement.setDouble(4, line.getCant());
                entries.insertEntryStatement.setDouble(5, line.getPpuc());
                entries.insertEntryStatement.setString(6, line.getDenumireProdus());
                entries.insertEntryStatement.setString(7, line.getUm());
                entries.insertEntryStatement.setInt(8, line.getIdTva());
                entries.insertEntryStatement.execute();
                // This invoice line id links the NIR line and the stock movement to the line.
                int idEntry = pcon.lastInsertId();
                nirEntries.insertStatement.setInt(1, idNir);
                nirEntries.insertStatement.setInt(2, idEntry);
                nirEntries.insertStatement.setDouble(3, line.getAdaosProcent());
                nirEntries.insertStatement.setDouble(4, line.getPpuv());
                nirEntries.insertStatement.setDouble(5, line.getPpuvtva());
                nirEntries.insertStatement.setInt(6, line.getIdMagazie());
                nirEntries.insertStatement.execute();
                // Movements use document type 2, the type deleteFacturaRows clears by invoice id;
                // the label reads "NIR " plus the number, for example "NIR 42".
                stocks.insertMovement(line.getIngredientId(), line.getIdMagazie(), 2, "NIR " + nrNir, date, line.getPpuc(),
                        line.getCant(), 0, line.getValoareCumparare(), line.getValoareaLaPretAmanuntCuTva(), 0, 0,
                        line.getDenumireProdus(), null, fiscal == 3 ? 0 : 1, idEntry, idFactura,
                        StockLogic.COMANDA_TYPE.EFECTUAT);
                total += line.getValoareCumparare();
                totalTva += line.getTvaFurnizorTotal();
                totalVz += line.getValoareaLaPretAmanuntCuTva();
            }
            // Totals are rounded to two places and the grand total is rounded from the unrounded
            // sums: 100.004 and 19.003 store as 100.0 and 19.0, but the grand total as 119.01.
            Factura factura = new Factura(idFactura, idFurnizor, serie, date, "", false, -1, idSocietate, 0, date);
            factura.setTotal(MathUtils.round(total, 2));
            factura.setTotalTva(MathUtils.round(totalTva, 2));
            factura.setTotalGeneral(MathUtils.round(total + totalTva, 2));
            facturi.updateFactura(factura);
            // The NIR row gets the same rounded buy and VAT totals plus the retail total, and its
            // number again.
            niruri.updateStatement.setDouble(1, MathUtils.round(total, 2));
            niruri.updateStatement.setDouble(2, MathUtils.round(totalTva, 2));
            niruri.updateStatement.setDouble(3, MathUtils.round(totalVz, 2));
            niruri.updateStatement.setInt(4, 1);
            niruri.updateStatement.setString(5, String.valueOf(nrNir));
            niruri.updateStatement.setInt(6, idNir);
            niruri.updateStatement.execute();
            return idFactura;
        });
    }

    // sterge factura cu nirul ei, liniile si intrarile din fisa de magazie
    private void deleteFacturaRows(int idFactura) throws SQLException {
        // Leaves commit, rollback and release to its caller; saveNir runs it inside tx and
        // deleteFactura ends the unit of work itself.
        PooledConnection pcon = pool.getConnection();
        // The NIR is found before anything is deleted, since its id is needed to remove its lines.
        Nir nir = getNirDao().findByFacturaId(idFactura);
        // Dependent rows go first (stock ledger, NIR lines, NIR, invoice lines, documente) and the
        // invoice row last.
        try (PreparedStatement st = pcon.connection.prepareStatement(
                "delete from fisa_magazie where type_document = 2 and id_document = ?")) {
            st.setInt(1, idFactura);
            st.execute();
        }
        if (nir != null) {
            dao(NirEntriesDao.class).deleteByNirStatement.setInt(1, nir.getId());
            dao(NirEntriesDao.class).deleteByNirStatement.execute();
            getNirDao().deleteByIdStatement.setInt(1, nir.getId());
            getNirDao().deleteByIdStatement.execute();
        }
        dao(FacturaEntriesDao.class).deleteByInvoiceStatement.setInt(1, idFactura);
        dao(FacturaEntriesDao.class).deleteByInvoiceStatement.execute();
        try (PreparedStatement st = pcon.connection.prepareStatement("delete from documente where id_factura = ?")) {
            st.setInt(1, idFactura);
            st.execute();
        }
        getFacturaDao().deleteById(idFactura);
    }

    // false, cu mesajul de eroare, daca stergerea nu reuseste
    public boolean deleteFactura(int idFactura, Component parent) {
        try {
            deleteFacturaRows(idFactura);
            db.commit();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            // A failed rollback is only logged, so the dialog below still shows the original error
            // message.
            try {
                db.rollback();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            Dialogs.errorDialog(parent, "Factura nu a putut fi stearsa: " + e.getMessage(), Messages.eroare);
            return false;
        } finally {
            // Release runs on success and failure alike.
            db.release();
        }
    }

    // tipareste nirul, cu factura si furnizorul lui
    public void printNir(NirPrinter printer, int nirId, Vector lines, String societate) throws SQLException {
        // Does not commit or release; the caller ends the unit of work.
        NiruriDao niruri = getNirDao();
        niruri.selectByIdStatement.setInt(1, nirId);
        ResultSet rs = niruri.selectByIdStatement.executeQuery();
        Nir nir = rs.next() ? NiruriDao.fromResultSet(rs) : null;
        rs.close();
        Factura factura = getFacturaDao().findById(nir.getIdFactura());
        // The supplier's text comes from String.valueOf on the account object.
        Object supplier = AccountService.getInstance().getClient(factura.getIdFurnizor());
        printer.print(nir, factura, String.valueOf(supplier), lines, societate);
    }

    /**
     * Writes the invoice and its NIR lines as XML; the file can be read back by another install.
     */
    public void exportXml(String path, Factura factura, Nir nir) {
        // importItemsXml reads back every attribute written here except id, total, tva and
        // totalGeneral; saveNir computes the totals again from the lines.
        try (PrintWriter out = new PrintWriter(path, "UTF-8")) {
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // The date uses the same format importItemsXml parses it with, so the two must stay in
            // step.
            out.println("<factura id=\"" + factura.getId() + "\" furnizor=\"" + factura.getIdFurnizor() + "\" serie=\""
                    + xml(factura.getSerieFactura()) + "\" data=\"" + Formatters.DATE_AND_TIME_FORMAT.format(factura.getDateadd())
                    + "\" total=\"" + factura.getTotal() + "\" tva=\"" + factura.getTotalTva() + "\" totalGeneral=\""
                    + factura.getTotalGeneral() + "\">");
            if (nir != null) {
                out.println("  <nir numar=\"" + nir.getNrNir() + "\">");
                // getNirLines reads through the pool, which is why the finally block commits and
                // releases even when the file can not be written.
                for (NirEntryFull line : getNirLines(nir.getId())) {
                    out.println("    <linie stoc=\"" + line.getIngredientId() + "\" denumire=\"" + xml(line.getDenumireProdus())
                            + "\" um=\"" + xml(line.getUm()) + "\" cantitate=\"" + line.getCant() + "\" pretAchizitie=\""
                            + line.getPpuc() + "\" adaos=\"" + line.getAdaosProcent() + "\" pretVanzare=\"" + line.getPpuv()
                            + "\" pretVanzareTva=\"" + line.getPpuvtva() + "\" magazie=\"" + line.getIdMagazie() + "\" tva=\""
                            + line.getIdTva() + "\"/>");
                }
                out.println("  </nir>");
            }
            out.println("</factura>");
        } catch (IOException e) {
            Logger.logException(this, e);
        } finally {
            db.commit();
            db.release();
        }
    }

    private static String xml(String text) {
        // Ampersands are replaced first so the entities added next are not escaped again: "a<b"
        // becomes "a&lt;b", whereas escaping & last would give "a&amp;lt;b". Null becomes an empty
        // string.
        return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /**
     * Saves the invoice's NIR lines as an Excel sheet whose values and totals are formulas over
     * quantity, buy price and sale price, under export/ in the current folder; null on failure.
     */
    public String exportExcelWithFormulas(int idFactura) {
        try {
            // An invoice without a NIR gives null before any file is created; the finally still
            // commits and releases.
            Nir nir = getNirDao().findByFacturaId(idFactura);
            if (nir == null) {
                return null;
            }
            File dir = new File(FileUtils.getCurrentDir(), "export");
            dir.mkdirs();
            // The file is named after the NIR number, so a later export of the same NIR writes to
            // the same path.
            File file = new File(dir, "nir_" + nir.getNrNir() + ".xls");
            WritableWorkbook workbook = Workbook.createWorkbook(file);
            WritableSheet sheet = workbook.createSheet("NIR " + nir.getNrNir(), 0);
            String[] headers = {"Produs", "UM", "Cantitate", "Pret achizitie", "Valoare achizitie", "Pret vanzare cu TVA",
                "Valoare vanzare"};
            for (int c = 0; c < headers.length; c++) {
                sheet.addCell(new Label(c, 0, headers[c]));
            }
            Vector<NirEntryFull> lines = getNirLines(nir.getId());
            for (int i = 0; i < lines.size(); i++) {
                NirEntryFull line = lines.get(i);
                // Row 0 holds the headers, so line i goes to sheet row i + 1, which is row i + 2
                // in A1 notation: the first line's formulas read C2*D2 and C2*F2.
                int r = i + 1;
                sheet.addCell(new Label(0, r, line.getDenumireProdus()));
                sheet.addCell(new Label(1, r, line.getUm()));
                sheet.addCell(new jxl.write.Number(2, r, line.getCant()));
                sheet.addCell(new jxl.write.Number(3, r, line.getPpuc()));
                sheet.addCell(new Formula(4, r, "C" + (r + 1) + "*D" + (r + 1)));
                sheet.addCell(new jxl.write.Number(5, r, line.getPpuvtva()));
                sheet.addCell(new Formula(6, r, "C" + (r + 1) + "*F" + (r + 1)));
            }
            // For three lines, data fills A1 rows 2 to 4, the total sits in sheet row 4 (A1 row 5)
            // and sums E2:E4 and G2:G4.
            int totalRow = lines.size() + 1;
            sheet.addCell(new Label(0, totalRow, Messages.total));
            // With no lines only the label is written.
            if (lines.size() > 0) {
                sheet.addCell(new Formula(4, totalRow, "SUM(E2:E" + totalRow + ")"));
                sheet.addCell(new Formula(6, totalRow, "SUM(G2:G" + totalRow + ")"));
            }
            workbook.write();
            workbook.close();
            return file.getAbsolutePath();
        } catch (SQLException | IOException | WriteException e) {
            Logger.logException(this, e);
            return null;
        } finally {
            db.commit();
            db.release();
        }
    }

    /**
     * The payments received on issued invoices, all of them, with the client's name.
     */
    public Vector getIncasari() {
        // The range from the epoch to the year 3000 with -1 filters asks for every payment; an SQL
        // error gives an empty vector.
        Vector rows = commitOrLog(new Vector(),
                () -> dao(RegCasaDao.class).listIssuedInvoices(new Timestamp(0), Timestamp.valueOf("3000-01-01 00:00:00"), -1, -1));
        // Client names are filled after commitOrLog has released the connection; an unknown client
        // shows as an empty string.
        for (Object o : rows) {
            IncasariRow row = (IncasariRow) o;
            Object client = AccountService.getInstance().getClient(row.clientId);
            row.client = client == null ? "" : client.toString();
        }
        return rows;
    }

    // valorile unui document de client, pentru cei care il asculta
    public Hashtable createInvoiceParams(String serie, String observatii, String data, String valoare, String client,
            String detalii) {
        // Hashtable.put throws NullPointerException on a null value, so every argument must be
        // non-null.
        Hashtable params = new Hashtable();
        params.put("serie", serie);
        params.put("observatii", observatii);
        params.put("data", data);
        params.put("valoare", valoare);
        params.put("client", client);
        params.put("detalii", detalii);
        return params;
    }

    /**
     * Splits an amount received on an issued invoice over its lines, in their order, each line
     * taking at most what is still due on it. Returns line id to amount.
     */
    public Hashtable calculatePayments(int idFactura, double amount, int fiscal) {
        Hashtable<Integer, Double> payments = new Hashtable<Integer, Double>();
        // The map given as the error result is the one being filled, so after an SQL error the
        // caller gets the shares assigned so far.
        return commitOrLog(payments, () -> {
            double left = amount;
            for (PaymentDetail line : InvoiceService.getInstance().getInvoiceDao().getInvoiceLines(idFactura, fiscal)) {
                // Due is rounded to two places; lines already fully paid, and any line once the
                // amount is used up, get no entry.
                double due = MathUtils.round(line.value - line.paid, 2);
                if (left <= 0 || due <= 0) {
                    continue;
                }
                // Each line takes the smaller of its due and what is left: 150 over dues of 100,
                // 80 and 30 gives 100 and 50 and the third line nothing; an amount above all dues
                // leaves its excess out of the map.
                double part = Math.min(due, left);
                payments.put(line.id, part);
                left = MathUtils.round(left - part, 2);
            }
            return payments;
        });
    }

    /**
     * The supplier invoices of the period (SmsStatus.DATE_FROM, DATE_TO) of the supplier
     * "facturi_furnizor_key" (-1: all), with their NIR; fiscal: 2 fiscal, 3 not, else all.
     */
    public Vector<FacturaRow> findFacturaRefs(Hashtable params, int fiscal) {
        // The parameter table must hold an Integer under facturi_furnizor_key and java.util.Date
        // values under both date keys, else a cast or unboxing fails; company, two further filters
        // and series are disabled.
        return read(() -> getFacturaDao().searchFacturi(((Integer) params.get("facturi_furnizor_key")).intValue(),
                new Timestamp(((java.util.Date) params.get(SmsStatus.DATE_FROM)).getTime()),
                new Timestamp(((java.util.Date) params.get(SmsStatus.DATE_TO)).getTime()), fiscal, -1, -1, -1, null));
    }

    /**
     * Takes in the supplier invoices of an XML file written by exportXml (another install's),
     * each saved as a new invoice with its NIR; false when the file can not be read or an invoice
     * can not be saved.
     */
    public boolean importItemsXml(String path) {
        try {
            javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            // This parser feature rejects any document carrying a DOCTYPE declaration, which then
            // ends in the catch and returns false.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            org.w3c.dom.NodeList facturi = factory.newDocumentBuilder()
                    .parse(new File(path)).getElementsByTagName("factura");
            // Each invoice is saved separately through saveNir; the first failure returns false,
            // later invoices are not tried, and earlier ones are not undone here.
            for (int i = 0; i < facturi.getLength(); i++) {
                org.w3c.dom.Element f = (org.w3c.dom.Element) facturi.item(i);
                Vector<NirEntryFull> lines = new Vector<NirEntryFull>();
                org.w3c.dom.NodeList linii = f.getElementsByTagName("linie");
                for (int j = 0; j < linii.getLength(); j++) {
                    org.w3c.dom.Element l = (org.w3c.dom.Element) linii.item(j);
                    int idTva = Integer.parseInt(l.getAttribute("tva"));
                    // An unknown VAT id yields no record and a VAT amount of 0.
                    ModificationRecord tva = TaxLogic.getInstance().findByIdQuietly(idTva);
                    double cant = Double.parseDouble(l.getAttribute("cantitate"));
                    double ppuc = Double.parseDouble(l.getAttribute("pretAchizitie"));
                    int stoc = Integer.parseInt(l.getAttribute("stoc"));
                    // The VAT amount is recomputed as quantity times buy price times the
                    // normalized rate, rounded: 10 at 5.00 with a rate normalizing to 0.19 gives
                    // 9.5. The unit comes from the stock found by the same id.
                    lines.add(new NirEntryFull(0, 0, stoc, l.getAttribute("denumire"),
                            l.getAttribute("um"), cant, ppuc, Double.parseDouble(l.getAttribute("adaos")),
                            Double.parseDouble(l.getAttribute("pretVanzare")), Double.parseDouble(l.getAttribute("pretVanzareTva")),
                            tva == null ? 0 : MathUtils.round(cant * ppuc * MathUtils.normalize(tva.percent), 2),
                            StockLogic.getInstance().findStock(stoc).getIdUnit(), 0,
                            Integer.parseInt(l.getAttribute("magazie")), "", idTva));
                }
                // Parsed with the format exportXml wrote it in; a mismatch throws and returns
                // false.
                Timestamp date = new Timestamp(Formatters.DATE_AND_TIME_FORMAT.parse(f.getAttribute("data")).getTime());
                // A new invoice each time, with company -1 so it is stored as NULL, and fiscal 2
                // so the document is marked 1.
                if (saveNir(null, Integer.parseInt(f.getAttribute("furnizor")), f.getAttribute("serie"), date, -1, 2, lines) < 0) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Logger.logException(this, e);
            return false;
        }
    }
}
