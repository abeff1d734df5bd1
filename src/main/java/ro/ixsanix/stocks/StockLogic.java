package ro.ixsanix.stocks;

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

import unnamed.ConnectionPool;
import unnamed.PooledConnection;
import unnamed.QueryRunner;
import unnamed.StockBarcodeInfo;
import unnamed.StockDetail;
import unnamed.TaxLogic;
import unnamed.Warehouse;

/**
 * The stocks: the warehouses, the stock items and their ledger (fisa_magazie), prices, imports
 * and supply requests, over StocksDao on the thread's pooled connection.
 */
public final class StockLogic {

    /**
     * Whether a ledger movement happened or is only promised by a firm order
     * (fisa_magazie.comanda_type).
     */
    public enum COMANDA_TYPE {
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

    final ConnectionPool dbManager = ConnectionPool.getInstance();

    // stocul ales ultima data (ecranul de stocuri), pe care il preia selectorul din NIR
    private Stock currentStock;

    private StockLogic() {
    }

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

    public final synchronized StocksDao getDao() {
        StocksDao dao = null;
        PooledConnection pcon = dbManager.getConnection();
        while (dao == null) {
            dao = (StocksDao) dbManager.getStatement(StocksDao.class, pcon);
            if (dao == null) {
                dbManager.registerStatement(StocksDao.class.getName(), pcon);
            }
        }
        return dao;
    }

    public Stock getCurrentStock() {
        return currentStock;
    }

    public void setCurrentStock(Stock stock) {
        currentStock = stock;
    }

    // magaziile active
    public final Vector<Warehouse> getWarehouses() {
        Vector<Warehouse> result = new Vector<Warehouse>();
        try {
            ResultSet rs = getDao().getAllWarehouses.executeQuery();
            while (rs.next()) {
                result.add(StocksDao.readWarehouse(rs));
            }
            rs.close();
            dbManager.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            dbManager.rollback();
        } finally {
            dbManager.releaseConnection();
        }
        return result;
    }

    // null cand magazia nu exista
    public final Warehouse findWarehouse(int id) {
        for (Warehouse warehouse : getWarehouses()) {
            if (warehouse.id == id) {
                return warehouse;
            }
        }
        return null;
    }

    // stocurile active, dupa nume
    public final Vector<Stock> getStocks() {
        Vector<Stock> result = new Vector<Stock>();
        try {
            StocksDao dao = getDao();
            dao.getStock.setInt(1, 1);
            ResultSet rs = dao.getStock.executeQuery();
            while (rs.next()) {
                result.add(StocksDao.readStock(rs));
            }
            rs.close();
            dbManager.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            dbManager.rollback();
        } finally {
            dbManager.releaseConnection();
        }
        return result;
    }

    public final Stock findStock(int id) {
        Stock stock = null;
        try {
            StocksDao dao = getDao();
            dao.getStockById.setInt(1, id);
            ResultSet rs = dao.getStockById.executeQuery();
            if (rs.next()) {
                stock = StocksDao.readStock(rs);
            }
            rs.close();
            dbManager.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            dbManager.rollback();
        } finally {
            dbManager.releaseConnection();
        }
        return stock;
    }

    /**
     * The active stocks per warehouse (all warehouses for -1), with quantities, values, margin and
     * alert flags; the extra info is the list of barcodes of each stock.
     */
    public final Vector<StockDetail> getStockDetails(int warehouseId, int fiscal) {
        Vector<StockDetail> result = new Vector<StockDetail>();
        try {
            PooledConnection pcon = dbManager.getConnection();
            Hashtable<Integer, Integer> ids = StocksDao.stockProductIds(false, 0, pcon.connection, null, null);
            if (!ids.isEmpty()) {
                Hashtable<Integer, String> barcodes = new Hashtable<Integer, String>();
                for (StockBarcodeInfo info : StocksDao.stockBarcodeInfo(pcon.connection).values()) {
                    if (info.barcodes != null) {
                        barcodes.put(info.stockId, info.barcodes);
                    }
                }
                result = StocksDao.stockDetails(warehouseId, "(" + join(ids.keySet()) + ")", barcodes, fiscal,
                        pcon.connection, TaxLogic.getInstance().tvaPercent, null);
            }
            QueryRunner.releaseStatements(pcon.connection);
            dbManager.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            dbManager.rollback();
        } finally {
            dbManager.releaseConnection();
        }
        return result;
    }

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
        try {
            StocksDao dao = getDao();
            dao.getStockById.setInt(1, stockId);
            ResultSet rs = dao.getStockById.executeQuery();
            if (!rs.next()) {
                rs.close();
                return false;
            }
            int idUnit = rs.getInt("id_unit");
            boolean descarca = rs.getInt("descarca_stoc") == 1;
            double oldPrice = rs.getDouble("sell_price");
            rs.close();
            dao.updateStock(stockId, label, idUnit, warningLevel, criticalLevel, descarca);
            if (oldPrice != sellPrice) {
                setSellPrice(dao, stockId, sellPrice, new Timestamp(System.currentTimeMillis()));
            }
            dbManager.commit();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            dbManager.rollback();
            return false;
        } finally {
            dbManager.releaseConnection();
        }
    }

    // pretul nou din momentul dat: istoricul de preturi si pretul curent al stocului
    private void setSellPrice(StocksDao dao, int stockId, double sellPrice, Timestamp from) throws SQLException {
        dao.insertPrice_UpdateDocument.setInt(1, stockId);
        dao.insertPrice_UpdateDocument.setDouble(2, sellPrice);
        dao.insertPrice_UpdateDocument.setTimestamp(3, from);
        dao.insertPrice_UpdateDocument.execute();
        dao.updateSellPrice(stockId, sellPrice);
    }

    // textul ecranului de stocuri intr-un fisier; false pentru un text gol
    public final boolean exportText(File file, String text) {
        if (!Validators.correctString(text)) {
            return false;
        }
        FileUtils.writeTextToFile(file.getAbsolutePath(), text);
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
            Timestamp now = new Timestamp(System.currentTimeMillis());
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
                    double sellPrice = Double.parseDouble(sheet.getCell(6, row).getContents());
                    dao.updateStock(stockId, sheet.getCell(1, row).getContents(), idUnit,
                            Double.parseDouble(sheet.getCell(8, row).getContents()),
                            Double.parseDouble(sheet.getCell(9, row).getContents()), descarca);
                    if (oldPrice != sellPrice) {
                        setSellPrice(dao, stockId, sellPrice, now);
                    }
                } else {
                    rs.close();
                }
            }
            dbManager.commit();
            return true;
        } catch (IOException | BiffException | SQLException | RuntimeException e) {
            Logger.logException(this, e);
            dbManager.rollback();
            return false;
        } finally {
            if (workbook != null) {
                workbook.close();
            }
            dbManager.releaseConnection();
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
            PreparedStatement byBarcode = dbManager.getConnection().connection.prepareStatement(
                    "select produse_finite.id_stock from products_barcodes inner join produse_finite on "
                            + "products_barcodes.id_product = produse_finite.id_product where products_barcodes.barcode = ? "
                            + "and produse_finite.status = 1");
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
            dbManager.commit();
            return true;
        } catch (IOException | SQLException | RuntimeException e) {
            Logger.logException(this, e);
            dbManager.rollback();
            return false;
        } finally {
            dbManager.releaseConnection();
        }
    }
}
