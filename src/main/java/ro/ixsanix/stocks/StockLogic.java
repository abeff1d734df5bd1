package ro.ixsanix.stocks;

import java.awt.Component;
import java.awt.Font;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.JTextArea;

import unnamed.Dialogs;

import ro.ixsanix.restaurant.logic.RegistreInterne;
import ro.prinezo.utils.noarch.Formatters;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import ro.ixsanix.stocks.db.StocksDao;
import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

import unnamed.AccesBase;
import unnamed.AppSettings;
import unnamed.ConnectionPool;
import unnamed.DbTransaction;
import unnamed.Messages;
import unnamed.MoneyFormat;
import unnamed.PooledConnection;
import unnamed.QueryRunner;
import unnamed.RegistreNumberService;
import unnamed.StockBarcodeInfo;
import unnamed.StockDetail;
import unnamed.StockTransferRow;
import unnamed.TaxLogic;
import unnamed.Waiter;
import unnamed.Warehouse;

/**
 * The stocks: the warehouses, the stock items and their ledger (fisa_magazie), prices, imports
 * and supply requests, over StocksDao on the thread's pooled connection.
 */
public final class StockLogic extends AccesBase {

    /**
     * Whether a ledger movement happened or is only promised by a firm order
     * (fisa_magazie.comanda_type).
     */
    public enum COMANDA_TYPE {
        /**
         * These ids are what fisa_magazie.comanda_type stores, so they must not be renumbered.
         */
        EFECTUAT(1), COMANDA_FERMA(2);

        private final int idTip;

        COMANDA_TYPE(int idTip) {
            this.idTip = idTip;
        }

        public int getIdTip() {
            return idTip;
        }
    }

    private static StockLogic instance;

    final ConnectionPool pool = ConnectionPool.getInstance();

    // unitatea de lucru a firului curent
    private final DbTransaction db = new DbTransaction();

    // stocul ales ultima data (ecranul de stocuri), pe care il preia selectorul din NIR
    private Stock currentStock;

    private StockLogic() {
    }

    /**
     * A lazy singleton; synchronized so two threads can't each create an instance.
     */
    public static synchronized StockLogic getInstance() {
        if (instance == null) {
            instance = new StockLogic();
        }
        return instance;
    }

    // null pentru un cod necunoscut
    public static COMANDA_TYPE getComandaType(int idTip) {
        for (COMANDA_TYPE type : COMANDA_TYPE.values()) {
            if (type.getIdTip() == idTip) {
                return type;
            }
        }
        return null;
    }

    /**
     * Keeps asking until the unit of work hands back the statements. The method is synchronized,
     * so callers wait their turn.
     */
    public final synchronized StocksDao getDao() {
        StocksDao dao = null;
        while (dao == null) {
            dao = (StocksDao) db.statements(StocksDao.class);
        }
        return dao;
    }

    /**
     * A reading on the thread's unit of work (db.run): what was read stands even when the commit
     * fails; on an error before it, none.
     */
    private <T> T read(T none, DbTransaction.Work<T> work) {
        // A lambda can't assign a local variable, so the result travels in a Vector. It stays
        // empty when the work threw before adding, and then `none` is returned.
        Vector<T> read = new Vector<T>();
        db.run(this, null, () -> read.add(work.run()));
        return read.isEmpty() ? none : read.get(0);
    }

    public Stock getCurrentStock() {
        return currentStock;
    }

    public void setCurrentStock(Stock stock) {
        currentStock = stock;
    }

    // magaziile active
    public final Vector<Warehouse> getWarehouses() {
        return read(new Vector<Warehouse>(), () -> DbTransaction.rows(getDao().getAllWarehouses, StocksDao::readWarehouse));
    }

    // null cand magazia nu exista
    public final Warehouse findWarehouse(int id) {
        // Reads all active warehouses on each call.
        for (Warehouse warehouse : getWarehouses()) {
            if (warehouse.id == id) {
                return warehouse;
            }
        }
        return null;
    }

    // stocurile active, dupa nume
    public final Vector<Stock> getStocks() {
        return read(new Vector<Stock>(), () -> {
            StocksDao dao = getDao();
            dao.getStock.setInt(1, 1);
            return DbTransaction.rows(dao.getStock, StocksDao::readStock);
        });
    }

    // tipurile de articol (tip_articol), folosite la produse
    public final Vector<unnamed.Account> getAccounts() {
        return read(new Vector<unnamed.Account>(), () -> DbTransaction.rows(getDao().readAllTipArticol, StocksDao::readAccount));
    }

    // tipul de articol cu acest id, sau null
    public final unnamed.Account getAccount(int id) {
        return read(null, () -> {
            StocksDao dao = getDao();
            dao.readTipArticolById.setInt(1, id);
            return DbTransaction.first(dao.readTipArticolById, StocksDao::readAccount);
        });
    }

    // costul stocului la momentul dat: ultimul pret de intrare dinainte, sau null cand nu a intrat
    public final Double getCostAt(int stockId, Timestamp time) {
        return read(null, () -> {
            try (PreparedStatement ps = pool.getConnection().connection.prepareStatement(
                    "select buy_price from fisa_magazie where id_stock = ? and intrata > 0 and time_document <= ? order by time_document desc, id desc")) {
                ps.setInt(1, stockId);
                ps.setTimestamp(2, time);
                return DbTransaction.first(ps, rs -> Double.valueOf(rs.getDouble(1)));
            }
        });
    }

    // stocul are un cost cunoscut acum
    public final boolean hasCost(int stockId) {
        // null means the stock has had no entry yet.
        return getCostAt(stockId, new Timestamp(System.currentTimeMillis())) != null;
    }

    public final Stock findStock(int id) {
        return read(null, () -> {
            StocksDao dao = getDao();
            dao.getStockById.setInt(1, id);
            return DbTransaction.first(dao.getStockById, StocksDao::readStock);
        });
    }

    // numele unitatii de masura (limba 1), sau "" daca lipseste
    public final String getUnitName(int idUnit) {
        return read("", () -> {
            try (PreparedStatement st = pool.getConnection().connection.prepareStatement(
                    "select messages.label from units inner join messages on units.id_key = messages.id_key "
                            + "where units.id = ? and messages.id_lang = 1")) {
                st.setInt(1, idUnit);
                ResultSet rs = st.executeQuery();
                return rs.next() ? rs.getString(1) : "";
            }
        });
    }

    /**
     * The active stocks per warehouse (all warehouses for -1), with quantities, values, margin and
     * alert flags; the extra info is the list of barcodes of each stock.
     */
    public final Vector<StockDetail> getStockDetails(int warehouseId, int fiscal) {
        Vector<StockDetail> result = new Vector<StockDetail>();
        double tvaPercent = TaxLogic.getInstance().tvaPercent;
        db.run(this, null, () -> {
            PooledConnection pcon = pool.getConnection();
            // With no stock products the details query is skipped, and its IN list would otherwise
            // be "()".
            Hashtable<Integer, Integer> ids = StocksDao.stockProductIds(false, 0, pcon.connection, null, null);
            if (!ids.isEmpty()) {
                Hashtable<Integer, String> barcodes = new Hashtable<Integer, String>();
                for (StockBarcodeInfo info : StocksDao.stockBarcodeInfo(pcon.connection).values()) {
                    if (info.barcodes != null) {
                        barcodes.put(info.stockId, info.barcodes);
                    }
                }
                // The ids are integers, joined into a literal list such as "(3,7,9)".
                result.addAll(StocksDao.stockDetails(warehouseId, "(" + join(ids.keySet()) + ")", barcodes, fiscal,
                        pcon.connection, tvaPercent, null));
            }
            // Releases the statements prepared on this connection inside the unit of work.
            QueryRunner.releaseStatements(pcon.connection);
            return null;
        });
        return result;
    }

    /**
     * For 3, 7, 9 this gives "3,7,9", with no comma before the first id.
     */
    private static String join(Iterable<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            sb.append(sb.length() > 0 ? "," : "").append(id);
        }
        return sb.toString();
    }

    /**
     * Changes a stock's name and alert levels and, when it differs, its sell price from now on.
     */
    public final boolean modifyStock(int stockId, String label, double warningLevel, double criticalLevel, double sellPrice) {
        // Not run through db.run: this method commits or rolls back itself and always releases the
        // connection.
        try {
            StocksDao dao = getDao();
            dao.getStockById.setInt(1, stockId);
            ResultSet rs = dao.getStockById.executeQuery();
            if (!rs.next()) {
                rs.close();
                return false;
            }
            // updateStock writes every column, so the unit and descarca_stoc are read first and
            // written back unchanged.
            int idUnit = rs.getInt("id_unit");
            boolean descarca = rs.getInt("descarca_stoc") == 1;
            double oldPrice = rs.getDouble("sell_price");
            rs.close();
            dao.updateStock(stockId, label, idUnit, warningLevel, criticalLevel, descarca);
            // Exact comparison: only a changed price adds a row to the price history.
            if (oldPrice != sellPrice) {
                setSellPrice(dao, stockId, sellPrice, new Timestamp(System.currentTimeMillis()));
            }
            pool.commit();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            pool.rollback();
            return false;
        } finally {
            pool.releaseConnection();
        }
    }

    // pretul nou din momentul dat: istoricul de preturi si pretul curent al stocului
    private void setSellPrice(StocksDao dao, int stockId, double sellPrice, Timestamp from) throws SQLException {
        // The history row comes first, then the current price; both are on the same unit of work,
        // so a rollback undoes both.
        dao.insertPrice_UpdateDocument.setInt(1, stockId);
        dao.insertPrice_UpdateDocument.setDouble(2, sellPrice);
        dao.insertPrice_UpdateDocument.setTimestamp(3, from);
        dao.insertPrice_UpdateDocument.execute();
        dao.updateSellPrice(stockId, sellPrice);
    }

    // textul ecranului de stocuri intr-un fisier; false pentru un text gol
    public final boolean exportText(File file, String text) {
        // An empty text writes no file and returns false.
        if (!Validators.correctString(text)) {
            return false;
        }
        FileUtils.writeTextToFile(file.getAbsolutePath(), text);
        // Success is judged by the file existing after the write.
        return file.isFile();
    }

    /**
     * Reads a stock sheet as the stock screen exports it (stock code, name, ..., sell price,
     * warning level, critical level) and applies the names, levels and sell prices to the stocks
     * whose code it finds. All or nothing.
     */
    public final boolean importExcel(String fileName) {
        Workbook workbook = null;
        try {
            workbook = Workbook.getWorkbook(new File(fileName));
            Sheet sheet = workbook.getSheet(0);
            StocksDao dao = getDao();
            // One timestamp for the whole sheet, so every price changed by one import starts at
            // the same moment.
            Timestamp now = new Timestamp(System.currentTimeMillis());
            // Row 0 is the header. Rows whose first cell is not an integer, such as blank or total
            // lines, are skipped.
            for (int row = 1; row < sheet.getRows(); row++) {
                String code = sheet.getCell(0, row).getContents().trim();
                if (!Validators.correctInteger(code)) {
                    continue;
                }
                int stockId = Integer.parseInt(code);
                dao.getStockById.setInt(1, stockId);
                ResultSet rs = dao.getStockById.executeQuery();
                if (rs.next()) {
                    int idUnit = rs.getInt("id_unit");
                    boolean descarca = rs.getInt("descarca_stoc") == 1;
                    double oldPrice = rs.getDouble("sell_price");
                    rs.close();
                    // The columns read are 1 name, 6 sell price, 8 warning level and 9 critical
                    // level. A non-number in one of them throws NumberFormatException, and the
                    // whole sheet is rolled back.
                    double sellPrice = Double.parseDouble(sheet.getCell(6, row).getContents());
                    dao.updateStock(stockId, sheet.getCell(1, row).getContents(), idUnit,
                            Double.parseDouble(sheet.getCell(8, row).getContents()),
                            Double.parseDouble(sheet.getCell(9, row).getContents()), descarca);
                    if (oldPrice != sellPrice) {
                        setSellPrice(dao, stockId, sellPrice, now);
                    }
                } else {
                    // A code with no stock is ignored.
                    rs.close();
                }
            }
            pool.commit();
            return true;
        } catch (IOException | BiffException | SQLException | RuntimeException e) {
            Logger.logException(this, e);
            pool.rollback();
            return false;
        } finally {
            // The workbook is closed on failure as well.
            if (workbook != null) {
                workbook.close();
            }
            pool.releaseConnection();
        }
    }

    /**
     * Reads a price file of the barcode app (a JSON list of {"barcode", "price"}) and sets, from
     * the given date, the sell price of the stock whose products carry each barcode. All or
     * nothing; an unknown barcode is only logged.
     */
    public final boolean importPrices(String fileName, Timestamp from) {
        try (Reader reader = new FileReader(fileName)) {
            StocksDao dao = getDao();
            // Only active products (status 1) are searched. When a barcode maps to several, the
            // stock of the first row is taken.
            PreparedStatement byBarcode = pool.getConnection().connection.prepareStatement(
                    "select produse_finite.id_stock from products_barcodes inner join produse_finite on "
                            + "products_barcodes.id_product = produse_finite.id_product where products_barcodes.barcode = ? "
                            + "and produse_finite.status = 1");
            // The top level must be a JSON array and each item needs "barcode" and "price".
            // Anything else throws a RuntimeException, which rolls back every price already set.
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                byBarcode.setString(1, item.get("barcode").getAsString());
                ResultSet rs = byBarcode.executeQuery();
                if (rs.next()) {
                    setSellPrice(dao, rs.getInt(1), item.get("price").getAsDouble(), from);
                } else {
                    Logger.logWarning(this, "Cod de bare necunoscut: " + item.get("barcode").getAsString());
                }
                rs.close();
            }
            byBarcode.close();
            pool.commit();
            return true;
        } catch (IOException | SQLException | RuntimeException e) {
            Logger.logException(this, e);
            pool.rollback();
            return false;
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Records a supply request (status 1) with what the warehouse needs: over the last 30 days
     * the quantity that went out and the average quantity received per entry; the stock now in
     * the warehouse and in all, what is already ordered; the recommended quantity covers the days
     * asked (minimum) or twice as many (maximum), less what is in stock and ordered.
     */
    public final boolean requestSupply(Stock stock, Warehouse warehouse, int idFurnizor, double quantity, double price,
            int days, int idOperator) {
        return db.run(this, false, () -> {
            StocksDao dao = getDao();
            PooledConnection pcon = pool.getConnection();
            Timestamp stop = new Timestamp(System.currentTimeMillis());
            // 30 days in milliseconds is 2,592,000,000, which is over the int limit of
            // 2,147,483,647; the 30L keeps the product a long.
            Timestamp start = new Timestamp(stop.getTime() - 30L * 24 * 3600 * 1000);
            Double out = StocksDao.consumptionByStock("(" + stock.getId() + ")", warehouse.id, start, stop, pcon.connection)
                    .get(stock.getId());
            double outRef = out == null ? 0 : out;
            double received = 0;
            int entries = 0;
            for (Object o : dao.purchaseLots(stock.getId(), warehouse.id, stop)) {
                unnamed.PurchaseLot lot = (unnamed.PurchaseLot) o;
                // purchaseLots returns lots up to now; only those inside the last 30 days count
                // toward the average.
                if (!lot.time.before(start)) {
                    received += lot.quantity;
                    entries++;
                }
            }
            double inWarehouse = dao.stockBalance(warehouse.id, stock.getId(), stop, -1)[0];
            unnamed.StockSums sums = dao.stockSums(stock.getId());
            // Daily need is the output over 30 days divided by 30. Example: 60 out gives 2 a day;
            // over 10 days that is 20; with 5 in the warehouse and 3 ordered, the minimum is 12.
            // The maximum adds another 20, giving 32. Both are clamped at 0.
            double need = outRef / 30 * days - inWarehouse - sums.ordered;
            PreparedStatement st = dao.insertSupply;
            st.setInt(1, stock.getId());
            st.setInt(2, idOperator);
            // The third column is left null.
            st.setNull(3, java.sql.Types.INTEGER);
            st.setInt(4, warehouse.id);
            st.setInt(5, idFurnizor);
            st.setInt(6, 1);
            st.setDouble(7, quantity);
            st.setDouble(8, price);
            st.setInt(9, days);
            st.setDouble(10, Math.max(0, need));
            st.setDouble(11, Math.max(0, need + outRef / 30 * days));
            st.setDouble(12, outRef);
            // Average quantity per entry, or 0 when nothing was received, which avoids division by
            // zero.
            st.setDouble(13, entries == 0 ? 0 : received / entries);
            st.setDouble(14, inWarehouse);
            st.setDouble(15, sums.inStock);
            st.setDouble(16, sums.ordered);
            st.setTimestamp(17, start);
            st.setTimestamp(18, stop);
            st.execute();
            QueryRunner.releaseStatements(pcon.connection);
            return true;
        });
    }

    // cantitatea stocului in toate magaziile
    public final double getStock(int stockId) {
        try {
            // On an error this returns 0. The finally block commits even then, and always releases
            // the connection.
            return getDao().stockSums(stockId).inStock;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return 0;
        } finally {
            pool.commit();
            pool.releaseConnection();
        }
    }

    // codul tipului de transfer (stock_transfer.tip) dupa numele lui; -1 pentru un nume necunoscut
    public static int getGoodsTypeId(String name) {
        // The code is the position + 1 (Combinat 1, Marfa 2, Produse finite 3, Materii prime 4),
        // so the order must not change.
        String[] names = {"Combinat", "Marfa", "Produse finite", "Materii prime"};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Moves the items from one warehouse to the other: the transfer with its lines and, for each,
     * a ledger exit from the source and an entry into the destination (document type 4), at the
     * source's average buy price and the stock's sell price less the discount (percent). A buy
     * value above 0 is kept as given. Returns the transfer id, or -1 after a rollback.
     */
    public final int createTransfer(int sourceId, int destinationId, Timestamp time, Vector items, double discountRate,
            double buyValue, int tip, boolean fixedBuyPrice, int receiptNumber, Waiter user) {
        return db.run(this, -1, () -> {
            StocksDao dao = getDao();
            PooledConnection pcon = pool.getConnection();
            PreparedStatement head = dao.insertTransferMainRecordInDatabase;
            head.setInt(1, sourceId);
            head.setInt(2, destinationId);
            head.setTimestamp(3, time);
            // The sell value starts at 0 and is set by the update at the end, once every line is
            // priced.
            head.setDouble(4, 0);
            head.setDouble(5, buyValue);
            head.setInt(6, tip);
            head.setInt(7, fixedBuyPrice ? 1 : 0);
            head.setInt(8, receiptNumber);
            // -1 when the transfer has no user.
            head.setInt(9, user == null ? -1 : user.id);
            head.execute();
            // Read right after the insert on the same connection; this id keys the lines, both
            // ledger rows and the update below.
            int id = pcon.lastInsertId();
            double totalBuy = 0, totalSell = 0;
            for (Object o : items) {
                StockTransferItem item = (StockTransferItem) o;
                double[] balance = dao.stockBalance(sourceId, item.stockId, time, -1);
                // The average buy price in the source at that time is balance[1] / balance[0]; for
                // example 50 / 10 gives 5. It is 0 when the source holds nothing or less, which
                // also avoids division by zero.
                item.buyPrice = balance[0] > 0 ? balance[1] / balance[0] : 0;
                dao.readSellPriceAndLastUpdated.setInt(1, item.stockId);
                ResultSet rs = dao.readSellPriceAndLastUpdated.executeQuery();
                // The discount is a percent: a price of 20 with 10 off gives 18. A stock with no
                // price row gets 0.
                item.sellPrice = rs.next() ? rs.getDouble(1) * (1 - discountRate / 100) : 0;
                rs.close();
                dao.insertTransferItem(id, item.stockId, item.quantity, item.sellPrice, item.buyPrice, null, item.name);
                String document = "Transfer " + receiptNumber;
                double buy = item.quantity * item.buyPrice, sell = item.quantity * item.sellPrice;
                // One exit row from the source and one entry row into the destination, with the
                // same prices and document, so both sides balance. Quantity and values sit in the
                // out positions here and in the in positions below.
                dao.insertMovement(item.stockId, sourceId, 4, document, time, item.buyPrice, 0, item.quantity, 0, 0, buy, sell,
                        item.name, item.barCode, 1, -1, id, COMANDA_TYPE.EFECTUAT);
                dao.insertMovement(item.stockId, destinationId, 4, document, time, item.buyPrice, item.quantity, 0, buy, sell, 0, 0,
                        item.name, item.barCode, 1, -1, id, COMANDA_TYPE.EFECTUAT);
                totalBuy += buy;
                totalSell += sell;
            }
            // A buy value above 0 overrides the computed total. The same figure also goes into the
            // head update below.
            dao.updateTransferValue(id, buyValue > 0 ? buyValue : totalBuy);
            PreparedStatement update = dao.updateTransfer;
            update.setInt(1, sourceId);
            update.setInt(2, destinationId);
            update.setTimestamp(3, time);
            update.setDouble(4, totalSell);
            update.setDouble(5, buyValue > 0 ? buyValue : totalBuy);
            update.setInt(6, tip);
            update.setInt(7, fixedBuyPrice ? 1 : 0);
            update.setInt(8, id);
            update.execute();
            // Any exception in the work makes db.run return -1.
            return id;
        });
    }

    // transferul, cu cheia lui de document (id-ul); null daca nu exista
    public final StockTransferRow getDocument(int transferId) {
        return read(null, () -> {
            StocksDao dao = getDao();
            dao.readTransferById.setInt(1, transferId);
            return DbTransaction.first(dao.readTransferById, rs -> {
                StockTransferRow row = StocksDao.readTransfer(rs);
                // For a transfer the document key is its id, which getDocumentItems takes.
                row.documentKey = row.id;
                return row;
            });
        });
    }

    // liniile transferului, cu preturile salvate
    public final Vector<StockTransferItem> getDocumentItems(int documentKey) {
        try {
            return getDao().transferItems(documentKey);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<StockTransferItem>();
        } finally {
            // Commits even after a read, then always releases the connection.
            pool.commit();
            pool.releaseConnection();
        }
    }

    // textul bonului de transfer; pretul: 1 vanzare, 2 achizitie, 3 amandoua
    public final String transferText(Vector items, String destination, String source, String societate, Date date,
            String number, int priceType) {
        // A missing company name prints as "null".
        StringBuilder sb = new StringBuilder(String.valueOf(societate)).append('\n');
        sb.append("BON DE TRANSFER nr. ").append(number).append(" din ").append(Formatters.DATE_AND_TIME_FORMAT.format(date)).append('\n');
        sb.append("Din: ").append(source).append("   In: ").append(destination).append("\n\n");
        double totalBuy = 0, totalSell = 0;
        for (Object o : items) {
            StockTransferItem item = (StockTransferItem) o;
            // Fixed widths (name 30, left-aligned; quantity 10; each price 12) keep the columns
            // lined up on the monospaced page.
            sb.append(String.format("%-30s %10s", item.name, MoneyFormat.formatAmount(item.quantity)));
            // 1 prints only sale prices and 2 only buy prices. Any other value, including 3,
            // prints both.
            if (priceType != 1) {
                sb.append(String.format(" %12s", MoneyFormat.format(item.quantity * item.buyPrice)));
            }
            if (priceType != 2) {
                sb.append(String.format(" %12s", MoneyFormat.format(item.quantity * item.sellPrice)));
            }
            sb.append('\n');
            // Both totals are always summed; priceType only decides which of them is printed.
            totalBuy += item.quantity * item.buyPrice;
            totalSell += item.quantity * item.sellPrice;
        }
        sb.append('\n').append(Messages.total);
        if (priceType != 1) {
            sb.append(" achizitie ").append(MoneyFormat.format(totalBuy));
        }
        if (priceType != 2) {
            sb.append(" vanzare ").append(MoneyFormat.format(totalSell));
        }
        return sb.append('\n').toString();
    }

    public final void printTransfer(Vector items, String destination, String source, String societate, Date date,
            String number, int priceType) {
        print(transferText(items, destination, source, societate, date, number, priceType), "Transfer " + number);
    }

    private void print(String text, String title) {
        JTextArea page = new JTextArea(text);
        // A monospaced font, so the padded columns of transferText line up when printed.
        page.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 8));
        try {
            // JTextArea.print shows the print dialog; a cancel returns false here and is not
            // reported.
            page.print(new MessageFormat(title), null);
        } catch (PrinterException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * A delivery note (aviz): numbered in its register, the goods move from the reference
     * warehouse to the destination as a transfer, and the note is printed with the buyer's data
     * (cumparator, j, cui, sediu, judet, iban, banca) and the prices of the type given.
     */
    public final boolean createAviz(Component parent, Date date, Warehouse reference, Warehouse destination, Vector items,
            double discountRate, Waiter user, int priceType, Map<String, String> buyerData) {
        // The number is drawn first, because the transfer stores it as its receipt number.
        int number = RegistreNumberService.getInstance().nextNumberSafe(RegistreInterne.AVIZ.key,
                RegistreInterne.AVIZ.nume);
        // A buy value of 0 means the lines' computed total is kept, and fixedBuyPrice is false.
        int id = createTransfer(reference.id, destination.id, new Timestamp(date.getTime()), items, discountRate, 0,
                getGoodsTypeId("Marfa"), false, number, user);
        if (id < 0) {
            Dialogs.errorDialog(parent, Messages.operatieEsuata, Messages.eroare);
            return false;
        }
        StringBuilder sb = new StringBuilder("AVIZ DE INSOTIRE A MARFII\n");
        // Buyer lines print in the map's iteration order.
        for (Map.Entry<String, String> buyer : buyerData.entrySet()) {
            sb.append(buyer.getKey()).append(": ").append(buyer.getValue()).append('\n');
        }
        // The lines are read back from the database, so the note prints the saved prices, not the
        // caller's.
        sb.append(transferText(getDocumentItems(id), destination.name, reference.name,
                AppSettings.getInstance().getString("societate", null), date, String.valueOf(number), priceType));
        print(sb.toString(), "Aviz " + number);
        return true;
    }

    // ---- the B2B orders (DeliveryOrderPanel)

    /**
     * The quantities of each product on the order while it is a firm order (status 5), not yet
     * invoiced; 0 for its other products.
     */
    public final Hashtable<Integer, Double> getFirmOrderQuantities(ro.ixsanix.utils.Order order) {
        Hashtable<Integer, Double> v = new Hashtable<Integer, Double>();
        db.run(this, null, () -> {
            try (PreparedStatement ps = pool.getConnection().connection.prepareStatement(
                    "select s.id_product, sum(case when o.status = 5 and s.facturata = 0 then s.quantity_float else 0 end)"
                            + " from sales s inner join orders o on s.id_order = o.id where o.id = ? group by s.id_product")) {
                ps.setInt(1, order.getId());
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    v.put(Integer.valueOf(rs.getInt(1)), Double.valueOf(rs.getDouble(2)));
                }
                rs.close();
            }
            return null;
        });
        return v;
    }

    /**
     * The product's stock: in the warehouses (its stock card), promised by the firm orders (status
     * 5, lines not yet invoiced), ordered from suppliers, and available to this order: the stock
     * less what the other orders' firm orders hold.
     */
    public final unnamed.StockSums getStockSums(int productId, ro.ixsanix.utils.Order order) {
        unnamed.StockSums sums = new unnamed.StockSums();
        try {
            StocksDao dao = getDao();
            int stockId = dao.stockIdByProduct(productId);
            // A product without a stock keeps zero stock figures, but its firm orders are still
            // counted.
            if (stockId > 0) {
                sums = dao.stockSums(stockId);
            }
            try (PreparedStatement ps = pool.getConnection().connection.prepareStatement(
                    "select coalesce(sum(s.quantity_float), 0), coalesce(sum(case when o.id = ? then s.quantity_float else 0 end), 0)"
                            + " from sales s inner join orders o on s.id_order = o.id where o.status = 5 and s.facturata = 0 and s.id_product = ?")) {
                // Without an order, -1 matches no order, so every firm order counts against the
                // available stock.
                ps.setInt(1, order == null ? -1 : order.getId());
                ps.setInt(2, productId);
                ResultSet rs = ps.executeQuery();
                // An aggregate query always returns one row, and coalesce turns an empty sum into
                // 0.
                rs.next();
                sums.firmOrders += rs.getDouble(1);
                // This order's own quantity doesn't reduce what it can use. Example: 100 in stock
                // and 30 on firm orders, 10 of them on this order, gives 100 - (30 - 10) = 80.
                sums.available = sums.inStock - (sums.firmOrders - rs.getDouble(2));
                rs.close();
            }
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            pool.rollback();
        } finally {
            pool.releaseConnection();
        }
        // After an SQL error, the figures filled before it are returned.
        return sums;
    }

    /** The stock card (fisa de magazie) of the product's stock; empty for none. */
    public final Vector<unnamed.MovementRow> getStockCard(ro.ixsanix.nomenclatura.Product product) {
        Vector<unnamed.MovementRow> v = new Vector<unnamed.MovementRow>();
        if (product == null) {
            return v;
        }
        return read(v, () -> {
            int stockId = getDao().stockIdByProduct(product.getId());
            try (PreparedStatement ps = pool.getConnection().connection.prepareStatement(
                    "select fisa_magazie.*, stocks.label as produs from fisa_magazie inner join stocks on fisa_magazie.id_stock = stocks.id"
                            + " where fisa_magazie.id_stock = ? order by time_document, fisa_magazie.id")) {
                ps.setInt(1, stockId);
                return DbTransaction.rows(ps, StocksDao::readMovement);
            }
        });
    }

    /**
     * How an import of products treats the stock: products only, or each product with a stock
     * item of its own (a finished product) that its sales take out of the stock.
     */
    public enum STOCK_IMPORT_TYPE {
        FARA_STOC("Fara stoc"), PRODUS_FINIT("Produs finit");

        private final String label;

        STOCK_IMPORT_TYPE(String label) {
            this.label = label;
        }

        public static Vector<STOCK_IMPORT_TYPE> getAll() {
            return new Vector<STOCK_IMPORT_TYPE>(java.util.Arrays.asList(values()));
        }

        @Override
        public String toString() {
            // The combo boxes show the label.
            return label;
        }
    }

    // pretul de vanzare al stocului, de la data data; pe unitatea de lucru a firului, incheiata de apelant
    public final void setPrice(int stockId, double sellPrice, Timestamp from) throws SQLException {
        setSellPrice(getDao(), stockId, sellPrice, from);
    }

    // uita stocul ales si reciteste produsele, dupa un import
    public final void reload() {
        // The chosen stock is dropped because an import may have changed it.
        currentStock = null;
        unnamed.ProductCatalog.getInstance().reload();
    }

    /**
     * The id of the active stock item with this code (with this name when the code is empty),
     * added with its unit of measure (added too when new) and the first article type when
     * missing; on the thread's unit of work, which the caller ends.
     */
    public final int findOrAddStock(String code, String label, String unit) throws SQLException {
        StocksDao dao = getDao();
        // With an empty code the stock is looked up by its exact name.
        boolean byCode = Validators.correctString(code);
        PreparedStatement find = byCode ? dao.getStockByUniqueCode : dao.getStockByExactName;
        find.setString(1, byCode ? code : label);
        ResultSet rs = find.executeQuery();
        int id = rs.next() ? rs.getInt("id") : -1;
        rs.close();
        if (id < 0) {
            unnamed.ModificationService units = unnamed.ModificationService.getInstance();
            unnamed.Modification um = units.queryByName(unit);
            // A new stock gets 0 for both levels and descarca_stoc true. Its unit is added when no
            // unit has that name.
            dao.insertStock(label, um != null ? um.id : units.insert(unit), 0, 0, 0, true, 0);
            // Read right after the insert on the same connection.
            id = pool.getConnection().lastInsertId();
            dao.updateStockType.setInt(1, DbTransaction.first(dao.readAllTipArticol, StocksDao::readAccount).id);
            dao.updateStockType.setInt(2, id);
            dao.updateStockType.execute();
            // The code is stored only when the lookup was by code, so a later import finds this
            // stock by it.
            if (byCode) {
                dao.updateStockUniqueCodeById(id, code);
            }
        }
        return id;
    }
}
