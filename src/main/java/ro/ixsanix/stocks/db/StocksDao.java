/*
 * Reads and writes stock records, warehouses, transfers, consumption receipts, corrections, price
 * changes and the fisa_magazie ledger over one JDBC connection. The constructor only stores the
 * connection, and buildPreparedStatements must run before any method that uses a statement field,
 * because those fields are null until then. Most instance methods bind parameters on those shared
 * statements, execute them and map the rows into result objects, some through the static read
 * helpers, while the other queries are assembled as SQL text and run through
 * QueryRunner.executeQuery. Balances are sums of the intrata, iesita and value columns of
 * fisa_magazie, and many statements pair a parameter with '? = -1' so that binding -1 twice drops
 * that filter.
 */
package ro.ixsanix.stocks.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.StockTransferItem;
import ro.ixsanix.utils.TIP_ORDER;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

import unnamed.StockDailyTotals;
import unnamed.SaleRawCost;
import unnamed.StockBalance;
import unnamed.StockCmpEntry;
import unnamed.StockTransferRow;
import unnamed.Account;
import unnamed.ConsumptionReceipt;
import unnamed.StockLine;
import unnamed.ConsumedStockLine;
import unnamed.Correction;
import unnamed.CorrectionReportRow;
import unnamed.AvailableBatch;
import unnamed.PurchaseLot;
import unnamed.MovementRow;
import unnamed.MovementTotals;
import unnamed.Warehouse;
import unnamed.PriceChange;
import unnamed.StockBarcodeInfo;
import unnamed.StockDetail;
import unnamed.MoneyFormat;
import unnamed.StockSums;
import unnamed.StatementSet;
import unnamed.QueryRunner;
import unnamed.StockTag;
import unnamed.ModificationRecord;
import unnamed.InvoiceLine;
import unnamed.AppSettings3;

/**
 * Implements StatementSet through buildPreparedStatements. Every statement field keeps its bound
 * parameters between calls, so two callers sharing one instance and binding the same statement at
 * the same time would overwrite each other's values.
 */
public class StocksDao implements StatementSet {

    /**
     * Statement fields are filled by buildPreparedStatements and stay null before it runs. The
     * public ones can be bound and executed directly by other classes; the private ones are driven
     * only through the methods of this class.
     */
    public  PreparedStatement getStockById;
    public  PreparedStatement getStockByExactName;
    public  PreparedStatement getStockByUniqueCode;
    public  PreparedStatement getStock;
    private PreparedStatement insertStock;
    private PreparedStatement updateUniqueCodeByStockId;
    private PreparedStatement deleteStockById;
    private PreparedStatement updateStock;
    public  PreparedStatement insertWarehouse;
    public  PreparedStatement updateWarehouseById;
    public  PreparedStatement readWarehouseById;
    public  PreparedStatement readMagazinById;
    public  PreparedStatement getAllWarehouses;
    private PreparedStatement insertProduct_FinalProductViaStock;
    public  PreparedStatement insertTransferMainRecordInDatabase;
    public  PreparedStatement readTransferById;
    public  PreparedStatement updateEtaByStockId;
    public  PreparedStatement updateMinMaxAlertLevelByUniqueCode;
    public  PreparedStatement updateCurrencyForStock;
    private PreparedStatement insertSell_Consumption;
    /**
     * deleteAll_Sells_ConsumptionsByTimestamp matches time_consum exactly, while the next
     * statement removes rows strictly later than the bound time; running both with the same time
     * clears that moment and everything after it.
     */
    public  PreparedStatement deleteAll_Sells_ConsumptionsByTimestamp;
    public  PreparedStatement deleteAll_Sells_ConsumptionsAfterTimestamp;
    public  PreparedStatement deleteSell_ConsumptionById;
    public  PreparedStatement getSaleConsumptionsByStockId;
    private PreparedStatement readLinkStockFinalProductsByProductId;
    private PreparedStatement readStocksWithPossibleFinalProduct;
    private PreparedStatement getStockActivity_AndDetails;
    private PreparedStatement insertNewFisaMagazie;
    private PreparedStatement getFiseActiveByIdStock;
    public  PreparedStatement removeStockActivityForTimestamp;
    public  PreparedStatement deleteDocumentActivityByStockId_AndTimestamp;
    /**
     * Despite its name this statement has no time bound: it returns sum(intrata) minus sum(iesita)
     * as disponibil for one stock over rows whose comanda_type is at or above the bound value,
     * across every warehouse.
     */
    public  PreparedStatement getStockQuantity_atTimestamp;
    private PreparedStatement getSoldItemsForStockIdAndDateInterval;
    public  PreparedStatement updateProductStatusById;
    public  PreparedStatement updateFinalProductStatusById;
    public  PreparedStatement deleteProductById;
    public  PreparedStatement readFinalProductIdByStockId;
    public  PreparedStatement readSellPriceAndLastUpdated;
    private PreparedStatement readFisaMagazie_SUM_stockBalanceBeforeTimestamp;
    public  PreparedStatement getAllQuantityActivityInInterval_QUANTITY_OUT_PA_PV_and_DETAILS;
    public  PreparedStatement insertNewFapticItem;
    private PreparedStatement deleteFapticByMagazin;
    public  PreparedStatement getLastNr_crt;
    public  PreparedStatement getFapticQUANTITYByStockIDandMagazieID;
    public  PreparedStatement getFapticITEMSByStockIDandMagazieID;
    public  PreparedStatement deleteFapticDetailsByStockIDandMagazieID;
    private PreparedStatement updateStockSellPrice;
    private PreparedStatement insertSingleTransferDetail;
    public  PreparedStatement updateStockTransferItems;
    private PreparedStatement updateTransferValue;
    private PreparedStatement getMovedStockNamesAndUnitByTransferId;
    public  PreparedStatement readMovedStockById;
    private PreparedStatement readTransfersBetween;
    public  PreparedStatement insertNewConsumption;
    private PreparedStatement text_insertNewConsumptionDetail;
    private PreparedStatement getAllConsumptionsBetweenTimestamps;
    public  PreparedStatement readConsumptionHeader;
    private PreparedStatement readAllConsumptionDetails;
    public  PreparedStatement deleteConsumptionDetails;
    public  PreparedStatement deleteConsumption;
    public  PreparedStatement updateConsumption;
    public  PreparedStatement updateConsumptionDetailValue;
    public  PreparedStatement updateConsumptionDetailToZero;
    public  PreparedStatement updateConsumptionTotal;
    public  PreparedStatement insertQuantityActivity;
    private PreparedStatement insertConsumptionCorrectionItems;
    public  PreparedStatement readConsumptionById;
    private PreparedStatement readCorrectionItemsForStocks;
    private PreparedStatement readCorrectionByMagazinAndTime;
    public  PreparedStatement deleteConsumptionById;
    public  PreparedStatement deleteConsumptionDetailsByConsumptionId;
    public  PreparedStatement updateConsumptionDateById;
    private PreparedStatement getAllActiveQuantityActivityBeforeTimestamp;
    public  PreparedStatement deleteMovedStock;
    public  PreparedStatement deleteTransferById;
    public  PreparedStatement updateTransfer;
    private PreparedStatement readAllKnownBuyPricesForStock;
    public  PreparedStatement deleteFisaMagazieById;
    public  PreparedStatement readFisaMagazieByTimestamp;
    private PreparedStatement updateProductQuantity;
    public  PreparedStatement insertStockCmp;
    private PreparedStatement readStockbyTimestamp;
    public  PreparedStatement deleteStockCmpByTimestamp;
    public  PreparedStatement executeMergeStatement;
    private PreparedStatement getSellPriceByStockIdAndDateAdd;
    public  PreparedStatement insertPrice_UpdateDocument;
    public  PreparedStatement readPriceById;
    private PreparedStatement readPriceByStockIdAndDateAdd;
    public  PreparedStatement updatePriceById;
    public  PreparedStatement deletePriceById;
    public  PreparedStatement readPriceChangesForStockAndDateAdd;
    private PreparedStatement getClientFurnizorFromStockActivity;
    public  PreparedStatement readAllTipArticol;
    public  PreparedStatement updateStockType;
    public  PreparedStatement readTipArticolById;
    private PreparedStatement getStockMagazieActivityByStockId;
    private PreparedStatement getStockComenziFermeActivityByStockId;
    private PreparedStatement getStockComandatActivityByStockId;
    public  PreparedStatement insertSupply;
    public  PreparedStatement updateSupplyById;
    public  PreparedStatement readProductNamesWithSellOnWeb;
    public  PreparedStatement readAllMovedStocks;
    /**
     * Connection that every statement field is prepared on; the constructor sets it and
     * buildPreparedStatements reads it, so it must be non-null before that call.
     */
    public  Connection db_connection;

    /**
     * Maps the current row of a result set the caller has already positioned; it reads cod, cont,
     * cont_debit, nume and id and does not advance the cursor, so next() must have returned true
     * first.
     */
    public static Account readAccount(ResultSet result) throws SQLException {
        Account account = new Account();
        account.code = result.getString("cod");
        account.account = result.getString("cont");
        account.debitAccount = result.getString("cont_debit");
        account.name = result.getString("nume");
        int idDataBaseKey = result.getInt("id");
        account.id = idDataBaseKey;
        return account;
    }

    /**
     * Returns the stock_cmp snapshots of one stock with time_document strictly before the given
     * time, newest first as readStockbyTimestamp orders them, so element 0 is the latest snapshot;
     * an empty vector means none exists. Only quantity, value and stock id are copied into each
     * entry.
     */
    public final Vector<StockCmpEntry> stockCmpBefore(int id_stoc, Timestamp timestamp) throws SQLException {
        Vector<StockCmpEntry> stockCmpEntrys = new Vector<StockCmpEntry>();
        readStockbyTimestamp.setInt(1, id_stoc);
        readStockbyTimestamp.setTimestamp(2, timestamp);
        ResultSet resultSet = readStockbyTimestamp.executeQuery();
        while (resultSet.next()) {

            ResultSet result = resultSet;

            StockCmpEntry entry = new StockCmpEntry();
            entry.quantity = result.getDouble("cantitate");
            entry.value = result.getDouble("valoare");
            entry.stockId = result.getInt("id_stock");
            int idDataBaseKey = result.getInt("id");
            stockCmpEntrys.add(entry);
        }
        resultSet.close();
        return stockCmpEntrys;
    }

    /**
     * Maps one modificari_pret row. Pass label as true only when the result set has a label
     * column, as rows from readPriceChangesForStockAndDateAdd do through their join on stocks; for
     * rows without it getString would throw SQLException.
     */
    public static PriceChange readPriceChange(ResultSet resultSet, boolean label) throws SQLException {
        PriceChange priceChange = new PriceChange();
        priceChange.id = resultSet.getInt("id");
        priceChange.dateAdded = resultSet.getTimestamp("dateadd");
        priceChange.stockId = resultSet.getInt("id_stock");
        priceChange.sellPrice = resultSet.getDouble("pret_vz");
        priceChange.oldPrice = resultSet.getDouble("old_price");
        if (label) {
            priceChange.label = resultSet.getString("label");
        }
        return priceChange;
    }

    /**
     * Finds the price change of a stock closest before the given time: the statement orders rows
     * with dateadd strictly earlier by dateadd descending and only the first row is read. Returns
     * {pret_vz, old_price}, or {-1, -1} when no earlier change exists; with changes at 10:00 and
     * 12:00 and a time of 11:00 it returns the 10:00 values.
     */
    public final double[] priceBefore(Timestamp timestamp, int idStock) {
        try {
            double[] result = new double[]{-1, -1};
            getSellPriceByStockIdAndDateAdd.setInt(1, idStock);
            getSellPriceByStockIdAndDateAdd.setTimestamp(2, timestamp);
            ResultSet resultSet_getSellPriceByStockIdAndDateAdd = getSellPriceByStockIdAndDateAdd.executeQuery();
            if (resultSet_getSellPriceByStockIdAndDateAdd.next()) {
                result[0] = resultSet_getSellPriceByStockIdAndDateAdd.getDouble(1);
                result[1] = resultSet_getSellPriceByStockIdAndDateAdd.getDouble(2);
            }
            resultSet_getSellPriceByStockIdAndDateAdd.close();
            return result;
        } catch (Throwable e) {
            // Checked exceptions leave through sneakyThrow, so callers can receive an SQLException
            // even though this method declares none.
            throw sneakyThrow(e);
        }
    }

    /**
     * Mirror of priceBefore: the first change with dateadd strictly after the given time, in
     * ascending order, or {-1, -1}. A change whose dateadd equals the time is found by neither
     * method, so with changes at 10:00 and 12:00 and a time of 10:00 this returns the 12:00 values
     * while priceBefore returns {-1, -1}.
     */
    public final double[] priceAfter(Timestamp timestamp, int idStock) {
        try {
            double[] result = new double[]{-1, -1};
            readPriceByStockIdAndDateAdd.setInt(1, idStock);
            readPriceByStockIdAndDateAdd.setTimestamp(2, timestamp);
            ResultSet resultSet = readPriceByStockIdAndDateAdd.executeQuery();
            if (resultSet.next()) {
                result[0] = resultSet.getDouble(1);
                result[1] = resultSet.getDouble(2);
            }

            resultSet.close();
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Prepares the statements on db_connection and stores them in their fields; it must run once
     * after construction and before any instance method that uses a field. An SQLException from
     * any prepare stops the method, leaving every later field null.
     */
    @Override
    public void buildPreparedStatements() throws SQLException {
        // Lists each stock that appears in at least one transfer_items row once, with its label
        // upper-cased as produs and sorted on that value.
        readProductNamesWithSellOnWeb = db_connection.prepareStatement("select distinct(stocks.id), upper(stocks.label) as produs from transfer_items inner join stocks on stocks.id = transfer_items.id_stock order by upper(stocks.label)");
        // Parameters: start time (inclusive), end time (exclusive), a LIKE pattern, and a value
        // compared with the literal 'All'; binding 'All' as the fourth disables the label filter.
        // The pattern is matched against upper(stocks.label), so its letters must be upper case to
        // match, for example '%MILK%'. The left join on users keeps transfers without a user, with
        // user null.
        readAllMovedStocks = db_connection.prepareStatement("select transfer_items.id_stock, stocks.label, transfer_items.img_src, stock_transfer.time_transfer, transfer_items.quantity as cantitate, (select label from magazii where id = stock_transfer.id_sursa) as sursa, (select label from magazii where id = stock_transfer.id_dest) as destinatie, users.login as user from stock_transfer inner join transfer_items on transfer_items.id_transfer = stock_transfer.id inner join stocks on stocks.id = transfer_items.id_stock left outer join users on users.id = stock_transfer.id_user where stock_transfer.time_transfer >= ? and stock_transfer.time_transfer < ? and (upper(stocks.label) like ? or ? = 'All') order by stock_transfer.time_transfer desc ");
        // Takes 18 parameters in the listed column order; data_cerere is not bound but set by the
        // database to CURRENT_TIMESTAMP at insert time.
        insertSupply = db_connection.prepareStatement("insert into cereri_aprovizionare ( id_stock, id_operator, id_supervizor, id_magazie, id_furnizor, status, cantitate_ceruta, pret_negociat, nr_zile_comanda, cantitate_recomandata_minim, cantitate_recomandata_maxim, cantitate_iesita_referinta, cantitate_intrata_medie_per_comanda_referinta,  cantitate_existenta_magazie, cantitate_existenta_total, cantitate_deja_comandata, referinta_start, referinta_stop, data_cerere ) "
                + "values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)");
        // Binds the same 18 columns in the same order as insertSupply, then the row id as
        // parameter 19; data_cerere is left unchanged.
        updateSupplyById = db_connection.prepareStatement("update cereri_aprovizionare set "
                + "id_stock = ?, "
                + "id_operator= ?, "
                + "id_supervizor= ?, "
                + "id_magazie= ?, "
                + "id_furnizor= ?, "
                + "status= ?, "
                + "cantitate_ceruta = ?,"
                + "pret_negociat = ?,"
                + "nr_zile_comanda = ?,"
                + "cantitate_recomandata_minim = ?,"
                + "cantitate_recomandata_maxim= ?, "
                + "cantitate_iesita_referinta = ?,"
                + "cantitate_intrata_medie_per_comanda_referinta = ?, "
                + "cantitate_existenta_magazie = ?,"
                + "cantitate_existenta_total = ?,"
                + "cantitate_deja_comandata= ?, "
                + "referinta_start = ?,"
                + "referinta_stop = ? where id = ?");
        // This statement and readPriceByStockIdAndDateAdd use strict comparisons in opposite
        // directions with opposite sort orders; priceBefore and priceAfter read only the first row
        // of each.
        getSellPriceByStockIdAndDateAdd = db_connection.prepareStatement("select pret_vz, old_price from modificari_pret where id_stock = ? and dateadd < ? order by dateadd desc");
        readPriceByStockIdAndDateAdd = db_connection.prepareStatement("select pret_vz, old_price from modificari_pret where id_stock = ? and dateadd > ? order by dateadd");
        // Writes id_stock, pret_vz and dateadd; old_price is not set by this statement.
        insertPrice_UpdateDocument = db_connection.prepareStatement("insert into modificari_pret (id_stock,pret_vz,dateadd) values (?,?,?)");
        readPriceById = db_connection.prepareStatement("select * from modificari_pret where id = ?");
        db_connection.prepareStatement("select * from modificari_pret where dateadd = ?");
        updatePriceById = db_connection.prepareStatement("update modificari_pret set pret_vz = ?, dateadd = ? where id = ?");
        deletePriceById = db_connection.prepareStatement("delete from modificari_pret where id = ?");
        // Binding -1 as the first two parameters returns changes for every stock; dateadd is
        // half-open, from the third parameter inclusive to the fourth exclusive. The joined
        // stocks.label column is what lets readPriceChange be called with label true on these
        // rows.
        readPriceChangesForStockAndDateAdd = db_connection.prepareStatement("select modificari_pret.*, stocks.label from modificari_pret inner join stocks on stocks.id = modificari_pret.id_stock where (id_stock = ? or ? = -1) and dateadd >= ? and dateadd < ? order by label, dateadd");
        insertStockCmp = db_connection.prepareStatement("insert into stock_cmp(id_stock, time_document, valoare, cantitate) values ( ?, ?, ?, ?)");
        // Strictly earlier snapshots, newest first; stockCmpBefore relies on this order.
        readStockbyTimestamp = db_connection.prepareStatement("select * from stock_cmp where id_stock = ? and time_document < ? order by time_document desc");
        db_connection.prepareStatement("select * from stock_cmp where id_stock = ? and time_document = ?");
        // Deletes the snapshots of one stock from the given time onwards, that time included,
        // whereas readStockbyTimestamp stops just before it.
        deleteStockCmpByTimestamp = db_connection.prepareStatement("delete from stock_cmp where id_stock = ? and time_document >= ? ");
        executeMergeStatement = db_connection.prepareStatement("update stock_cmp set cantitate = ?, valoare = ? where id = ?");
        // Despite the field name, the lookup key is the warehouse label, not its id.
        readMagazinById = db_connection.prepareStatement("select *  from magazii where label = ?");
        db_connection.prepareStatement("select * from alterare_pret where id = ?");
        db_connection.prepareStatement("insert into alterare_pret (id_magazie, id_stock, dateadd, quantity, newSellPrice, oldSellPrice) values (?, ?, ?, ?, ?, ?)");
        db_connection.prepareStatement("select time_document from fisa_magazie where id = ?");
        db_connection.prepareStatement("select * from fisa_magazie where id = ?");
        // Rows of every stock recorded at exactly the given time_document, with the stock label
        // under the alias produs that readMovement expects.
        readFisaMagazieByTimestamp = db_connection.prepareStatement("select fisa_magazie.*, stocks.label as produs from fisa_magazie inner join stocks on fisa_magazie.id_stock = stocks.id where time_document = ?");
        db_connection.prepareStatement("select intrata from fisa_magazie where id = ?");
        // Parameters: warehouse, stock, a fiscal value bound twice where -1 ignores fiscal, and a
        // time that is included through time_document <= ?. Unlike stockBalancesBefore, this sums
        // rows of every comanda_type; stockBalance binds it.
        readFisaMagazie_SUM_stockBalanceBeforeTimestamp = db_connection.prepareStatement("select sum(intrata - iesita) as stock, sum(val_intrata_pa - val_iesita_pa) as valoare, sum(val_intrata_pv - val_iesita_pv) as valoare_vz "
                + "from fisa_magazie where id_magazie = ? and id_stock = ? and (fiscal = ? or ? = -1) and time_document <= ?");
        // Despite its name this deletes by time_document, removing every ledger row of any stock
        // and warehouse recorded at that exact time.
        deleteFisaMagazieById = db_connection.prepareStatement("delete from fisa_magazie where time_document = ?");
        readWarehouseById = db_connection.prepareStatement("select * from magazii where id = ?");
        // Each stocks update prepared here also sets last_updated to CURRENT_TIMESTAMP, so any
        // change made through them moves the value that readSellPriceAndLastUpdated returns.
        updateStockSellPrice = db_connection.prepareStatement("update stocks set sell_price = ?, last_updated = CURRENT_TIMESTAMP where id = ?");
        updateEtaByStockId = db_connection.prepareStatement("update stocks set eta = ? , last_updated = CURRENT_TIMESTAMP where id = ?");
        // Finds the stock through produse_finite and products by products.cod. The subquery is
        // compared with =, so it must yield at most one id: a code matching no product updates no
        // row, and in standard SQL a subquery yielding two ids makes the statement fail.
        updateMinMaxAlertLevelByUniqueCode = db_connection.prepareStatement("update stocks  set warning_level = ?, critical_level = ? , last_updated = CURRENT_TIMESTAMP "
                + "where stocks.id = "
                + " (select stocks.id from stocks "
                + " inner join produse_finite on stocks.id = produse_finite.id_stock "
                + " inner join products on produse_finite.id_product = products.id "
                + " where products.cod = ?)");
        updateCurrencyForStock = db_connection.prepareStatement("update stocks set id_valuta = ? , last_updated = CURRENT_TIMESTAMP where id = ?");
        db_connection.prepareStatement("select id from products where id in ( select id_product from produse_finite)");
        // Sets status 2 on every produse_finite link of the stock, while
        // insertProduct_FinalProductViaStock creates links with status 1 and the lookups in
        // readStocksWithPossibleFinalProduct and readLinkStockFinalProductsByProductId consider
        // status 1 only.
        updateFinalProductStatusById = db_connection.prepareStatement("update produse_finite set status = 2 where id_stock = ?");
        readFinalProductIdByStockId = db_connection.prepareStatement("select id_product from produse_finite where id_stock = ?");
        insertProduct_FinalProductViaStock = db_connection.prepareStatement("insert into produse_finite ( id_stock, id_product,status) values ( ?, ?, 1)");
        updateProductStatusById = db_connection.prepareStatement("update products set status = 2 where id = ? ");
        db_connection.prepareStatement("delete from produse_finite");
        db_connection.prepareStatement("delete from products where id = ?");
        // Left join so that a stock without an active link still appears, with id_product_ -1 from
        // coalesce. Binding -1 twice lists every stock with stocks.status 1; any other id
        // restricts the result to that stock.
        readStocksWithPossibleFinalProduct = db_connection.prepareStatement("select stocks.id as id_stock_, coalesce(produse_finite.id_product, -1) as id_product_ from stocks "
                + "left outer join produse_finite on (stocks.id = produse_Finite.id_stock and produse_finite.status = 1 ) where (stocks.id = ? or ? = -1) and stocks.status = 1");
        readLinkStockFinalProductsByProductId = db_connection.prepareStatement("select id_stock from produse_finite  where id_product = ? and produse_finite.status = 1");

        // Seven parameters: label, the five account columns, then is_marfa; status is fixed at 1,
        // which is the status getAllWarehouses filters on.
        insertWarehouse = db_connection.prepareStatement("insert into magazii("
                + "label, "
                + "cont_materii_prime, "
                + "cont_marfuri, "
                + "cont_tva_deductibil, cont_tva_neexigibil, cont_adaos_comercial, is_marfa, status) "
                + "values (?, ?, ?, ?, ?, ?, ?, 1)");
        // Same seven columns in the same order as insertWarehouse, then the id as parameter 8;
        // status is not touched.
        updateWarehouseById = db_connection.prepareStatement(
                "update magazii set label = ? , "
                + "cont_materii_prime = ?,"
                + " cont_marfuri = ?,"
                + " cont_tva_deductibil = ?,"
                + " cont_tva_neexigibil = ?,"
                + " cont_adaos_comercial = ?,"
                + " is_marfa = ?"
                + " where id = ?");
        db_connection.prepareStatement("insert into magazii_sectii ( id_magazie, id_category ) values ( ?, ? )");
        db_connection.prepareStatement("update magazii set label = ? where id = ?");
        db_connection.prepareStatement("delete from magazii_sectii");
        getAllWarehouses = db_connection.prepareStatement("select * from magazii where status = 1");
        db_connection.prepareStatement("delete from magazii_sectii");
        getStockById = db_connection.prepareStatement("select * from stocks where id = ?");
        getStockByExactName = db_connection.prepareStatement("select * from stocks where label = ? and status = 1");
        getStockByUniqueCode = db_connection.prepareStatement("select * from stocks where unique_code = ? and status = 1");
        // Binding -1 lists every stock whatever its status; any other value lists only stocks with
        // status 1. Rows are ordered by label.
        getStock = db_connection.prepareStatement("select * from stocks where status = 1 or ? = -1 order by label");
        // Seven parameters ending with descarca_stoc and eta; status is fixed at 1, so the new
        // stock is visible to the lookups that filter on status 1.
        insertStock = db_connection.prepareStatement("insert into stocks ( label, id_unit, warning_level, critical_level, sell_price, status, descarca_stoc, eta) "
                + "values ( ? , ?, ?, ?, ?, 1, ?, ?)");
        updateUniqueCodeByStockId = db_connection.prepareStatement("update stocks set unique_code = ? , last_updated = CURRENT_TIMESTAMP where id = ?");
        db_connection.prepareStatement("select label from stocks where id = ?");
        // Despite the field name this is a soft delete: the row stays and only status becomes 2,
        // which hides it from getStockByExactName, getStockByUniqueCode and getStock unless -1 is
        // bound there.
        deleteStockById = db_connection.prepareStatement("update stocks set status = 2 , last_updated = CURRENT_TIMESTAMP where id = ?");
        updateStock = db_connection.prepareStatement("update stocks set label = ?, id_unit = ?,  warning_level = ? , critical_level = ?, descarca_stoc = ?, last_updated = CURRENT_TIMESTAMP where id = ?");
        db_connection.prepareStatement("delete from stocks");
        readSellPriceAndLastUpdated = db_connection.prepareStatement("select sell_price, last_updated from stocks where id = ?");

        // Despite the field name this inserts a header into corectii; the lines added by
        // insertCorrectionItem point at a header through id_corectie.
        insertQuantityActivity = db_connection.prepareStatement("insert into corectii ( id_magazie, dateadd ) values ( ?, ? )");
        insertConsumptionCorrectionItems = db_connection.prepareStatement("insert into corectii_items ( id_corectie, id_stock, quantity, f_mode ) values (?,?,?,?)");
        readConsumptionById = db_connection.prepareStatement("select * from corectii where id = ?");
        // Both ends of the dateadd range are inclusive here, unlike the half-open ranges of most
        // other statements; -1 bound twice matches every warehouse.
        readCorrectionByMagazinAndTime = db_connection.prepareStatement("select * from corectii where (id_magazie = ? or ? = -1 ) and dateadd >= ? and dateadd <= ?");
        readCorrectionItemsForStocks = db_connection.prepareStatement("select * from corectii_items where id_corectie = ? and (id_stock = ? or ? = -1 )");
        deleteConsumptionById = db_connection.prepareStatement("delete from corectii where id = ?");
        deleteConsumptionDetailsByConsumptionId = db_connection.prepareStatement("delete from corectii_items where id_corectie = ?");
        updateConsumptionDateById = db_connection.prepareStatement("update corectii set dateadd = ? where id = ?");
        db_connection.prepareStatement("delete from fisa_magazie where id_stock = ? and id_magazie = ?");
        db_connection.prepareStatement("delete from fisa_magazie where id = ?");
        // Removes ledger rows of every stock and warehouse between the two times, both ends
        // included.
        removeStockActivityForTimestamp = db_connection.prepareStatement("delete from fisa_magazie where time_document >= ? and time_document <= ?");
        // Ten parameters: stock, warehouse, fiscal and comanda_type are pairs that -1 switches
        // off, and the fifth and sixth give a half-open time range. Rows come sorted by product
        // label, then time, then id, which is the order in which movementsWithBalances accumulates
        // its running totals.
        getStockActivity_AndDetails = db_connection.prepareStatement("select fisa_magazie.*, stocks.label as produs "
                + "from fisa_magazie "
                + "inner join stocks on fisa_magazie.id_stock = stocks.id "
                + "where (fisa_magazie.id_stock = ? OR ? = -1) "
                + "and (fisa_magazie.id_magazie = ? OR ? = -1) "
                + "and time_document >= ? "
                + "and time_document < ? "
                + "and (fiscal=? or ?=-1) "
                + "and (fisa_magazie.comanda_type = ? OR ? = -1) order by produs, time_document, fisa_magazie.id");
        // Eighteen parameters in column order; insertMovement binds them and stores NULL for
        // id_document_item and id_document when they are not positive.
        insertNewFisaMagazie = db_connection.prepareStatement("insert into fisa_magazie ( id_stock, id_magazie, type_document, document, time_document, buy_price, intrata, iesita, val_intrata_pa, val_intrata_pv, val_iesita_pa, val_iesita_pv, denumire_la_furnizor, cod_bare, fiscal, comanda_type, id_document_item, id_document )"
                + " values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
        // Only fise_active rows with type_document 2, newest add_time first; findActiveFlow keeps
        // just the first row.
        getFiseActiveByIdStock = db_connection.prepareStatement("select * from fise_active where id_stock = ? and fise_active.type_document = 2 order by add_time desc");
        // Totals of one warehouse over a half-open time range; binding -1 as the last two
        // parameters covers every stock.
        getAllQuantityActivityInInterval_QUANTITY_OUT_PA_PV_and_DETAILS = db_connection.prepareStatement("select "
                + "sum(intrata) as intrare, sum(iesita) as iesire, sum(val_intrata_pa) as val_intrare_pa, sum(val_intrata_pv) as val_intrare_pv, sum(val_iesita_pa) as val_iesire_pa, sum(val_iesita_pv) as val_iesire_pv "
                + "from fisa_magazie where id_magazie = ? "
                + "and time_document >= ? "
                + "and time_document < ? and (id_stock = ? or ? = -1)");
        deleteDocumentActivityByStockId_AndTimestamp = db_connection.prepareStatement("delete from fisa_magazie where id_stock = ? and time_document = ?");
        getStockQuantity_atTimestamp = db_connection.prepareStatement("select sum(intrata)-sum(iesita) as disponibil from fisa_magazie where id_stock = ? and comanda_type >= ?");
        // Eight parameters in four pairs: product, client, an inclusive time_document range and
        // comanda_type, where -1 switches a pair off. Persons and companies are left-joined, so a
        // client with no persoane_fizice row gets a null numepf, and likewise numepj; invoices
        // without a documente row are dropped by the inner join.
        getSoldItemsForStockIdAndDateInterval = db_connection.prepareStatement("select "
                + "facturi_emise.id as idfactura, "
                + "facturi_emise.serie_factura, "
                + " facturi_emise.numar, "
                + "products.label as produs, "
                + "facturi_emise_items.quantity as quantity, "
                + "facturi_emise_items.sell_price, "
                + " clienti.id as idclient, "
                + QueryRunner.selectColumn("persoane_fizice.nume", "persoane_fizice", "numepf", ",")
                + QueryRunner.selectColumn("persoane_juridice.nume", "persoane_juridice", "numepj", ",")
                + " facturi_emise.dateadd, "
                + "documente.comanda_type "
                + "from facturi_emise "
                + "inner join facturi_emise_items on facturi_emise_items.id_factura = facturi_emise.id "
                + "inner join products on products.id = facturi_emise_items.id_product "
                + "inner join documente on documente.id_factura_emisa = facturi_emise.id "
                + "inner join clienti on facturi_emise.id_client = clienti.id "
                + "left join persoane_fizice on persoane_fizice.id = clienti.idpersfizica "
                + "left join persoane_juridice on persoane_juridice.id = clienti.idpersjuridica "
                + "where (products.id = ? or ? = -1) and (clienti.id = ? or ? = -1) and (time_document between ? and ?) "
                + "and (comanda_type = ? or ? = -1) "
                + "order by dateadd desc");
        // Finds the document of a ledger row through an equal time_document, then the client of
        // its issued invoice and the supplier of its supplier invoice; both joins are left, so
        // either id can come back as SQL NULL.
        getClientFurnizorFromStockActivity = db_connection.prepareStatement(""
                + "select facturi_emise.id_client, facturi.id_furnizor from fisa_magazie "
                + "inner join documente on documente.time_document = fisa_magazie.time_document "
                + "left join facturi_emise on facturi_emise.id = documente.id_factura_emisa "
                + "left join facturi on facturi.id = documente.id_factura "
                + "where fisa_magazie.id = ?");
        // The comanda_type ids are concatenated into the text when prepared, so only the stock id
        // is bound. This statement nets intrata minus iesita of EFECTUAT rows, while the next two
        // sum iesita and intrata of COMANDA_FERMA rows separately; stockSums runs all three.
        getStockMagazieActivityByStockId = db_connection.prepareStatement("select sum(intrata - iesita) as magazie from fisa_magazie where id_stock = ? and comanda_type = " + StockLogic.COMANDA_TYPE.EFECTUAT.getIdTip());
        getStockComenziFermeActivityByStockId = db_connection.prepareStatement("select sum(iesita) as comenziferme from fisa_magazie where id_stock = ? and comanda_type = " + StockLogic.COMANDA_TYPE.COMANDA_FERMA.getIdTip());
        getStockComandatActivityByStockId = db_connection.prepareStatement("select sum(intrata) as comandat from fisa_magazie where id_stock = ? and comanda_type = " + StockLogic.COMANDA_TYPE.COMANDA_FERMA.getIdTip());

        // faptic rows carry an nr_crt counter; getLastNr_crt returns its maximum, which is SQL
        // NULL when the table is empty.
        insertNewFapticItem = db_connection.prepareStatement("insert into faptic (id_stock, quantity, id_magazie, nr_crt) values ( ?, ?, ?, ? )");
        db_connection.prepareStatement("delete from faptic where nr_crt = ?");
        db_connection.prepareStatement("select faptic.*, stocks.label, magazii.label as magazie from faptic "
                + "inner join stocks on faptic.id_stock = stocks.id "
                + "inner join magazii on faptic.id_magazie = magazii.id "
                + "where (id_stock = ? or (? = -1)) and "
                + "(id_magazie = ? or (? = -1)) order by nr_crt desc");
        // The id is bound twice because it is ORed with '? = -1': -1 deletes every faptic row, any
        // other id only that warehouse's rows.
        deleteFapticByMagazin = db_connection.prepareStatement("delete from faptic where id_magazie = ? or ? = -1");
        getLastNr_crt = db_connection.prepareStatement("select max(nr_crt) from faptic");
        // Sums quantity for one stock and warehouse, while the next statement counts the rows
        // whose quantity is not null.
        getFapticQUANTITYByStockIDandMagazieID = db_connection.prepareStatement("select sum(quantity) from faptic where id_stock = ? and id_magazie = ?");
        getFapticITEMSByStockIDandMagazieID = db_connection.prepareStatement("select count(quantity) from faptic where id_stock = ? and id_magazie = ?");
        deleteFapticDetailsByStockIDandMagazieID = db_connection.prepareStatement("delete from faptic where id_stock = ? and id_magazie = ?");

        // Five parameters: stock, warehouse twice (-1 for all), an exclusive add_time bound and a
        // minimum disponibil that availableBatches binds as 0, so exhausted batches are skipped.
        // Oldest add_time comes first, ties broken by id_fisa.
        getAllActiveQuantityActivityBeforeTimestamp = db_connection.prepareStatement("select * from fise_active where id_stock = ? and (id_magazie = ? or ? = -1) and add_time < ? and disponibil > ? order by add_time, id_fisa");
        db_connection.prepareStatement("select sum(disponibil) from fise_Active where id_stock = ? and disponibil > 0 and (id_magazie = ? or ? = -1) and add_time < ?");
        db_connection.prepareStatement("update fisa_magazie set intrata = ?, val_intrata_pa = ?, val_intrata_pv = ? where id = ?");
        // Despite the field name this writes the sync flag of a product and stock link;
        // updateProductSync binds 1 or 0.
        updateProductQuantity = db_connection.prepareStatement("update produse_finite set sync = ? where id_product = ? and id_stock = ?");
        deleteProductById = db_connection.prepareStatement("delete from produse_finite where id_product = ?");
        // Eight parameters, the last being the transfer id; nr_bon and id_user are written only by
        // the insert.
        updateTransfer = db_connection.prepareStatement("update stock_transfer set id_sursa = ?, id_dest = ?, time_transfer = ?, total_pv = ?, val_pa = ?, tip = ?, pret_acz_fix = ? where id = ?");
        updateStockTransferItems = db_connection.prepareStatement("update transfer_items set buy_price = ? where id = ?");
        deleteMovedStock = db_connection.prepareStatement("delete from transfer_items where id = ?");
        deleteTransferById = db_connection.prepareStatement("delete from stock_transfer where id = ?");
        // Nine parameters; no generated key is fetched, so this statement by itself does not give
        // the caller the new transfer id that insertTransferItem takes.
        insertTransferMainRecordInDatabase = db_connection.prepareStatement("insert into stock_transfer ( id_sursa, id_dest, time_transfer, total_pv, val_pa, tip, pret_acz_fix, nr_bon, id_user ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // Overwrites val_pa only, leaving total_pv and the other columns as they are;
        // updateTransferValue binds it.
        updateTransferValue = db_connection.prepareStatement("update stock_transfer set val_pa = ? where id = ?");
        insertSingleTransferDetail = db_connection.prepareStatement("insert into transfer_items ( id_transfer, id_stock, quantity, sell_price, buy_price, img_src, product_name ) values ( ?, ?, ?, ?, ?, ?, ?)");
        db_connection.prepareStatement("delete from stock_transfer");

        // Select-list fragment ending in 'from stock_transfer', so each statement built on it
        // appends its own where clause. readTransfer reads the sursa and destinatie names and the
        // id_destinatie id from these subqueries.
        String sursaDestinatieFromStockTransfer = ""
                + "(select label from magazii where stock_transfer.id_sursa = magazii.id) as sursa, "
                + "(select id from magazii where stock_transfer.id_sursa = magazii.id) as id_sursa, "
                + "(select label from magazii where stock_transfer.id_dest = magazii.id) as destinatie, "
                + "(select id from magazii where stock_transfer.id_dest = magazii.id) as id_destinatie "
                + "from stock_transfer";
        // The bare id in the where clause refers to stock_transfer, the only table in the outer
        // from clause.
        readTransferById = db_connection.prepareStatement("select stock_transfer.*, " + sursaDestinatieFromStockTransfer + " where id = ?");
        // Eight parameters: source and destination pairs where -1 matches all, a half-open
        // time_transfer range and a tip pair; rows are ordered by time, then by id.
        readTransfersBetween = db_connection.prepareStatement("select stock_transfer.*, " + sursaDestinatieFromStockTransfer + " where (id_sursa = ? or ? = -1)  and (id_dest = ?  or ? = -1)  and (time_transfer >= ? and time_transfer < ?) and (tip = ? or ? = -1) order by time_transfer, stock_transfer.id");
        // Unit names come through units, keys and messages, so an item whose stock lacks any of
        // those rows is dropped by the inner joins; readTransferItem expects the nume_stock and
        // unitate_masura aliases set here.
        getMovedStockNamesAndUnitByTransferId = db_connection.prepareStatement("select transfer_items.*, stocks.label as nume_stock, messages.label as unitate_masura from transfer_items inner join stocks on transfer_items.id_stock = stocks.id inner join units on stocks.id_unit = units.id inner join keys on units.id_key = keys.id inner join messages on keys.id = messages.id_key where transfer_items.id_transfer = ?");
        readMovedStockById = db_connection.prepareStatement("select transfer_items.*, stocks.label as nume_stock, messages.label as unitate_masura from transfer_items inner join stocks on transfer_items.id_stock = stocks.id inner join units on stocks.id_unit = units.id inner join keys on units.id_key = keys.id inner join messages on keys.id = messages.id_key where transfer_items.id = ?");
        readTipArticolById = db_connection.prepareStatement("select * from tip_articol where id = ?");
        updateStockType = db_connection.prepareStatement("update stocks set id_tip_articol = ?, last_updated = CURRENT_TIMESTAMP where id = ?");
        readAllTipArticol = db_connection.prepareStatement("select * from tip_articol");

        db_connection.prepareStatement("select max(nr_bon_consum) from bonuri_consum");
        // updateConsumptionDetailValue adds its amount to val_pa instead of replacing it, so
        // binding 5 to a line holding 12 leaves 17; updateConsumptionDetailToZero resets it.
        updateConsumptionTotal = db_connection.prepareStatement("update bonuri_consum set total = ? where id = ?");
        updateConsumptionDetailValue = db_connection.prepareStatement("update bonuri_consum_items set val_pa = val_pa + ? where id = ?");
        updateConsumptionDetailToZero = db_connection.prepareStatement("update bonuri_consum_items set val_pa = 0 where id = ? ");
        // Rows of one stock in one warehouse with intrata above zero and time_document up to and
        // including the bound time, newest first; purchaseLots copies them in that order.
        readAllKnownBuyPricesForStock = db_connection.prepareStatement("select intrata, buy_price, id, time_document from fisa_magazie where id_stock = ? and id_magazie = ? and intrata > 0 and time_document <= ? order by time_document desc");
        db_connection.prepareStatement("select intrata, buy_price, id, time_document from fisa_magazie where id_stock = ? and type_document = 2 and id_magazie = ? and intrata > 0 and time_document >= ? order by time_document desc");
        // Lines of one receipt with the stock label as produs and the unit name as um, the aliases
        // consumptionItems reads.
        readAllConsumptionDetails = db_connection.prepareStatement("select bonuri_consum_items.*, stocks.label as produs, messages.label as um"
                + "  from bonuri_consum_items inner join stocks on bonuri_consum_items.id_stock = stocks.id "
                + "inner join units on stocks.id_unit = units.id "
                + "inner join keys on units.id_key = keys.id "
                + "inner join messages on keys.id = messages.id_key where id_bon = ?");
        readConsumptionHeader = db_connection.prepareStatement("select bonuri_consum.*, magazii.label as magazie from bonuri_consum inner join magazii on bonuri_consum.id_magazie = magazii.id where bonuri_consum.id = ?");
        // Receipts in a half-open dateadd range, -1 bound twice for every warehouse, oldest first;
        // the joined magazii label becomes the magazie alias that readConsumption needs.
        getAllConsumptionsBetweenTimestamps = db_connection.prepareStatement("select bonuri_consum.*, magazii.label as magazie from bonuri_consum inner join magazii on bonuri_consum.id_magazie = magazii.id where (id_magazie = ? or ? = -1) and (dateadd >= ? and dateadd < ?) order by dateadd");
        // Five parameters: warehouse, date, total, receipt number and observatii; descarcata is
        // fixed at 1. updateConsumption binds the same five fields, then the id.
        insertNewConsumption = db_connection.prepareStatement("insert into bonuri_consum ( id_magazie, dateadd, descarcata, total, nr_bon_consum, observatii ) values ( ?, ?, 1, ?, ?, ? )");
        text_insertNewConsumptionDetail = db_connection.prepareStatement("insert into bonuri_consum_items ( id_bon, id_stock, quantity ) values (?,?,?)");
        deleteConsumptionDetails = db_connection.prepareStatement("delete from bonuri_consum_items where id = ?");
        deleteConsumption = db_connection.prepareStatement("delete from bonuri_consum where id = ?");
        updateConsumption = db_connection.prepareStatement("update bonuri_consum set  id_magazie = ?, dateadd = ?, total = ?, nr_bon_consum = ?, observatii = ? where id = ?");
        // id_fisa_sursa points at the fisa_magazie row a quantity was taken from;
        // insertStockConsum stores NULL there when given -1.
        insertSell_Consumption = db_connection.prepareStatement("insert into stock_consum ( id_fisa_sursa, quantity, time_consum) values ( ?, ?, ?) ");
        deleteSell_ConsumptionById = db_connection.prepareStatement("delete from stock_consum where id = ?");
        db_connection.prepareStatement("delete from stock_consum");
        // This removes rows at exactly the given time_consum,
        // deleteAll_Sells_ConsumptionsAfterTimestamp those strictly later.
        deleteAll_Sells_ConsumptionsByTimestamp = db_connection.prepareStatement("delete from stock_consum where time_consum = ?");
        deleteAll_Sells_ConsumptionsAfterTimestamp = db_connection.prepareStatement("delete from stock_consum where time_consum > ?");
        db_connection.prepareStatement("update stock_consum set quantity = ? where id = ? ");
        // Consumptions taken from one source ledger row, newest time_consum first.
        getSaleConsumptionsByStockId = db_connection.prepareStatement("select * from stock_consum where id_fisa_sursa = ? order by time_consum desc");

    }

    /**
     * Builds one SQL text with the warehouse id, the order type and both timestamps written in as
     * literals, runs it through QueryRunner and returns one SaleRawCost per row grouped by product
     * and sale. Orders count when tip_order is TIP_ORDER.VANZARE, status is 3 or 4 and closedate
     * lies between the two timestamps, both included. The inner join on produse_reteta keeps only
     * sales of products that have a produse_reteta row.
     */
    public final Vector<SaleRawCost> salesRawCosts(
            Timestamp startTimestamp, Timestamp stopTimestamp,
            int magazineId) throws SQLException {
        Vector<SaleRawCost> result = new Vector<SaleRawCost>();

        // The correlated subquery sums val_iesita_pa of the warehouse's ledger rows whose
        // id_document_item is the sale id and whose type_document is 3 or 13; coalesce turns the
        // no-row case into -1 so it can be told apart from a real zero.
        String query = new StringBuilder()
                .append("select\n")
                .append("sales.id_product as id_product_,\n")
                .append("sum(sales.quantity_float) as cantitate_vanduta,\n")
                .append("sales.id as id_sale_,\n")
                .append("(\n")
                .append("   select\n")
                .append("   coalesce(sum(fm.val_iesita_pa), -1)\n")
                .append("   from fisa_magazie fm\n")
                .append("   where sales.id = fm.id_document_item\n")
                .append("   and (fm.type_document = 3 or fm.type_document = 13 )")
                .append("and fm.id_magazie = ").append(magazineId).append("\n")
                .append(")\n")
                .append("as val_mat_prima\n")
                .append("from sales\n")
                .append("inner join produse_reteta on sales.id_product =produse_reteta.id_product\n")
                .append("where id_order in\n")
                .append("(\n")
                .append("   select\n")
                .append("   id\n")
                .append("   from orders\n")
                .append("   where tip_order = ").append(TIP_ORDER.VANZARE.tip).append("\n")
                .append("   and (orders.status = 3 or orders.status = 4)\n")
                .append("   and closedate >= '").append(startTimestamp).append("'\n")
                .append("   and closedate <= '").append(stopTimestamp).append("'\n")
                .append(")\n")
                .append("group by sales.id_product,sales.id").toString();

        // The timestamps are in the text through Timestamp.toString, the yyyy-mm-dd
        // hh:mm:ss.fffffffff form, wrapped in quotes.
        ResultSet resultSet = QueryRunner.executeQuery(query, db_connection);
        while (resultSet.next()) {
            SaleRawCost saleRawCost = new SaleRawCost();
            // getDouble reads the coalesce value, and -1 is turned back into a missing value: a
            // sale with no matching ledger rows gets rawMaterialValue null, while one whose rows
            // sum to 12.5 gets 12.5.
            Double val_mat_prima = resultSet.getDouble("val_mat_prima");
            if (val_mat_prima == -1) {
                val_mat_prima = null;
            }
            saleRawCost.rawMaterialValue = val_mat_prima;
            saleRawCost.productId = resultSet.getInt("id_product_");
            saleRawCost.saleId = resultSet.getInt("id_sale_");
            saleRawCost.quantitySold = resultSet.getDouble("cantitate_vanduta");
            // Every item holds a reference to the same SQL text that produced it.
            saleRawCost.query = query;
            result.add(saleRawCost);
        }
        resultSet.close();
        return result;
    }

    /**
     * Returns a raw Vector of StockLine, one per bonuri_consum_items row of the receipt, with
     * unitBuyPrice derived as val_pa divided by quantity: 30 over 4 gives 7.5.
     */
    public final Vector consumptionItems(int consumptionId) throws SQLException {
        Vector consumptionItems = new Vector();
        readAllConsumptionDetails.setInt(1, consumptionId);
        ResultSet result = readAllConsumptionDetails.executeQuery();
        while (result.next()) {
            StockLine stockLine = new StockLine();
            stockLine.quantity = result.getDouble("quantity");
            stockLine.stockId = result.getInt("id_stock");
            stockLine.id = result.getInt("id");
            stockLine.productName = result.getString("produs");
            stockLine.buyValue = result.getDouble("val_pa");
            // Double division does not throw, so a line with quantity 0 gets Infinity, or NaN when
            // val_pa is 0 as well.
            stockLine.unitBuyPrice = stockLine.buyValue / stockLine.quantity;
            stockLine.unit = result.getString("um");
            consumptionItems.add(stockLine);
        }
        result.close();
        return consumptionItems;
    }

    /**
     * Only stores the connection; no statement is prepared until buildPreparedStatements is
     * called.
     */
    public StocksDao(Connection db_connection) {
        this.db_connection = db_connection;
    }

    /**
     * Writes the sync flag of the link between productId and stockId: true is stored as 1, false
     * as 0, and a pair with no link updates no row.
     */
    public final void updateProductSync(int productId, int stockId, boolean b) {
        try {
            updateProductQuantity.setInt(1, b ? 1 : 0);
            updateProductQuantity.setInt(2, productId);
            updateProductQuantity.setInt(3, stockId);
            updateProductQuantity.execute();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Adds one line to the correction correctionId; the category argument is stored in f_mode,
     * which correctionItems reads back as mode.
     */
    public final void insertCorrectionItem(int correctionId, int stockId, double qty, int category) throws SQLException {
        insertConsumptionCorrectionItems.setInt(1, correctionId);
        insertConsumptionCorrectionItems.setInt(2, stockId);
        insertConsumptionCorrectionItems.setDouble(3, qty);
        insertConsumptionCorrectionItems.setInt(4, category);
        insertConsumptionCorrectionItems.execute();
    }

    /**
     * Adds a receipt line with only its stock and quantity; val_pa is not written here, and the
     * statements that change it are updateConsumptionDetailValue and
     * updateConsumptionDetailToZero.
     */
    public final void insertConsumptionItem(int consumptionId, int stockId, double qty) throws SQLException {
        text_insertNewConsumptionDetail.setInt(1, consumptionId);
        text_insertNewConsumptionDetail.setInt(2, stockId);
        text_insertNewConsumptionDetail.setDouble(3, qty);
        text_insertNewConsumptionDetail.execute();
    }

    /**
     * Binds the id twice because the statement ORs it with '? = -1': -1 clears every faptic row,
     * any other id only that warehouse's rows.
     */
    public final void deleteFapticByMagazin(int magazinId) throws SQLException {
        deleteFapticByMagazin.setInt(1, magazinId);
        deleteFapticByMagazin.setInt(2, magazinId);
        deleteFapticByMagazin.execute();
    }

    /**
     * Returns the newest fise_active row of the stock with type_document 2, mapped by readBatch,
     * or null when there is none.
     */
    public final AvailableBatch findActiveFlow(int stockId) throws SQLException {
        AvailableBatch result = null;

        this.getFiseActiveByIdStock.setInt(1, stockId);
        ResultSet resultSet = this.getFiseActiveByIdStock.executeQuery();
        if (resultSet.next()) {
            result = readBatch(resultSet);
        }

        resultSet.close();
        return result;
    }

    /**
     * Builds a stock movement listing for a period: first one 'Anterior' row per stock carrying
     * its balance before start, then every ledger row in [start, end), each carrying running
     * totals. The totals start from the sum of all opening balances and move by each row's in
     * minus out, so with an opening of 10 units worth 50 and a row of 4 in worth 20 that row shows
     * 14 units and 70. The opening query runs on xlsx_connection, the rest on db_connection.
     */
    public final Vector movementsWithBalances(int idStock, int idMagazin, Timestamp start, Timestamp end, int fistatus, Connection xlsx_connection, StockLogic.COMANDA_TYPE selectedType_comanda) throws SQLException {
        Vector<MovementRow> rez = new Vector<MovementRow>();
        double totalCantitate = 0;
        double totalValoarePA = 0;
        double totalValoarePV = 0;
        // A stock id of -1 passes null so stockBalancesBefore covers every stock, otherwise a
        // one-item list such as '(12)'. Opening balances count only EFECTUAT rows and apply the
        // warehouse filter only when idMagazin is above 0.
        Hashtable<Integer, StockBalance> hashtable = stockBalancesBefore(idStock == -1 ? null : "(" + idStock + ")", idMagazin, start, fistatus, xlsx_connection);

        // Hashtable values come in no defined order, so the opening rows are not sorted by
        // product.
        Vector<StockBalance> semnators = new Vector(hashtable.values());
        for (int j = 0; j < semnators.size(); j++) {
            StockBalance stockBalance = semnators.elementAt(j);
            MovementRow inregistrareAvenire = new MovementRow();
            inregistrareAvenire.date = Formatters.DATE_AND_TIME_FORMAT.format(start);
            inregistrareAvenire.productName = stockBalance.productName;
            inregistrareAvenire.document = "Anterior";
            inregistrareAvenire.quantityIn = 0.0;
            inregistrareAvenire.quantityOut = 0.0;
            inregistrareAvenire.quantityBalance = stockBalance.quantity;
            inregistrareAvenire.stockId = stockBalance.stockId;
            inregistrareAvenire.valueInBuy = 0.0;
            inregistrareAvenire.valueInSell = 0.0;
            inregistrareAvenire.valueOutBuy = 0.0;
            inregistrareAvenire.valueOutSell = 0.0;
            inregistrareAvenire.buyValueBalance = stockBalance.buyValue;
            inregistrareAvenire.sellValueBalance = stockBalance.sellValue;
            // Average buy price of the opening balance; with a zero quantity this double division
            // yields Infinity or NaN rather than an exception.
            inregistrareAvenire.buyPrice = stockBalance.buyValue / stockBalance.quantity;
            inregistrareAvenire.comandaType = StockLogic.COMANDA_TYPE.EFECTUAT;
            totalCantitate += inregistrareAvenire.quantityBalance;
            totalValoarePA += inregistrareAvenire.buyValueBalance;
            totalValoarePV += inregistrareAvenire.sellValueBalance;
            rez.add(inregistrareAvenire);
        }
        this.getStockActivity_AndDetails.setInt(1, idStock);
        this.getStockActivity_AndDetails.setInt(2, idStock);
        this.getStockActivity_AndDetails.setInt(3, idMagazin);
        this.getStockActivity_AndDetails.setInt(4, idMagazin);
        this.getStockActivity_AndDetails.setTimestamp(5, start);
        this.getStockActivity_AndDetails.setTimestamp(6, end);
        int valoarefiscala;
        // Maps the fiscal status to the fiscal column: 2 selects fiscal = 1, 3 selects fiscal = 0,
        // and any other value binds -1, which the '? = -1' pair treats as no filter. stockBalance
        // uses the same mapping.
        switch (fistatus) {
            case 2:
                valoarefiscala = 1;
                break;
            case 3:
                valoarefiscala = 0;
                break;
            default:
                valoarefiscala = -1;
        }
        this.getStockActivity_AndDetails.setInt(7, valoarefiscala);
        this.getStockActivity_AndDetails.setInt(8, valoarefiscala);
        // The comanda_type filter applies only when a type is given and AppSettings3 has
        // comandaTypeFilterEnabled set; otherwise -1 disables it.
        if (selectedType_comanda == null || AppSettings3.getInstance().comandaTypeFilterEnabled == false) {
            this.getStockActivity_AndDetails.setInt(9, -1);
            this.getStockActivity_AndDetails.setInt(10, -1);
        } else {
            this.getStockActivity_AndDetails.setInt(9, selectedType_comanda.getIdTip());
            this.getStockActivity_AndDetails.setInt(10, selectedType_comanda.getIdTip());
        }
        ResultSet result = this.getStockActivity_AndDetails.executeQuery();
        while (result.next()) {
            MovementRow row = readMovement(result);
            rez.add(row);
            // The totals are updated before they are copied into the row, so each row shows the
            // balance after its own movement.
            totalValoarePA += row.valueInBuy - row.valueOutBuy;
            totalValoarePV += row.valueInSell - row.valueOutSell;
            totalCantitate += row.quantityIn - row.quantityOut;
            row.quantityBalance = totalCantitate;
            row.buyValueBalance = totalValoarePA;
            row.sellValueBalance = totalValoarePV;
            // counterpart of the document: the client, or the supplier when there is no client
            Integer temp = -1;
            // One extra query runs per ledger row to find its partner.
            this.getClientFurnizorFromStockActivity.setInt(1, row.entryId);
            ResultSet result2 = this.getClientFurnizorFromStockActivity.executeQuery();
            if (result2.next()) {
                temp = result2.getInt("id_client");
                // getInt returns 0 for SQL NULL, so 0 here means the issued-invoice join found no
                // client and the supplier id is taken instead; when no document row matches at
                // all, the partner stays -1.
                if (temp == 0) {
                    temp = result2.getInt("id_furnizor");
                }
            }
            row.partnerId = temp;
        }
        result.close();
        return rez;
    }

    /**
     * Appends one fisa_magazie row with eighteen values in the statement's column order.
     * comandaType must not be null, since its getIdTip is called; id_document_item and id_document
     * of 0 or below are stored as SQL NULL rather than as numbers.
     */
    public final void insertMovement(int id_stock, int id_magazie, int tip_document, String document, Timestamp timestamp, double buy_price, double intrata, double iesita, double val_intrata_pa, double val_intrata_pv, double val_iesita_pa, double val_iesita_pv, String den_la_furnizor, String codBare, int fiscala, int id_document_item, int id_document, StockLogic.COMANDA_TYPE comandaType) throws SQLException {

        this.insertNewFisaMagazie.setInt(1, id_stock);
        this.insertNewFisaMagazie.setInt(2, id_magazie);
        this.insertNewFisaMagazie.setInt(3, tip_document);
        this.insertNewFisaMagazie.setString(4, document);
        this.insertNewFisaMagazie.setTimestamp(5, timestamp);
        this.insertNewFisaMagazie.setDouble(6, buy_price);
        this.insertNewFisaMagazie.setDouble(7, intrata);
        this.insertNewFisaMagazie.setDouble(8, iesita);
        this.insertNewFisaMagazie.setDouble(9, val_intrata_pa);
        this.insertNewFisaMagazie.setDouble(10, val_intrata_pv);
        this.insertNewFisaMagazie.setDouble(11, val_iesita_pa);
        this.insertNewFisaMagazie.setDouble(12, val_iesita_pv);
        this.insertNewFisaMagazie.setString(13, den_la_furnizor);
        this.insertNewFisaMagazie.setString(14, codBare);
        this.insertNewFisaMagazie.setInt(15, fiscala);
        this.insertNewFisaMagazie.setInt(16, comandaType.getIdTip());
        if (id_document_item > 0) {
            this.insertNewFisaMagazie.setInt(17, id_document_item);
        } else {
            this.insertNewFisaMagazie.setNull(17, Types.INTEGER);
        }
        if (id_document > 0) {
            this.insertNewFisaMagazie.setInt(18, id_document);
        } else {
            this.insertNewFisaMagazie.setNull(18, Types.INTEGER);
        }
        this.insertNewFisaMagazie.execute();
    }

    /**
     * Maps the current ledger row into a MovementRow. The result set must contain the produs
     * column, so it fits rows from getStockActivity_AndDetails or readFisaMagazieByTimestamp,
     * which join stocks under that alias. Balance fields are not set here; movementsWithBalances
     * fills them.
     */
    public static MovementRow readMovement(ResultSet result) throws SQLException {
        MovementRow inregistrare = new MovementRow();

        Timestamp time_document = result.getTimestamp("time_document");
        String document = result.getString("document");
        String produs = result.getString("produs");
        double intrata = result.getDouble("intrata");
        double iesita = result.getDouble("iesita");
        double val_intrata_pa = result.getDouble("val_intrata_pa");
        double val_intrata_pv = result.getDouble("val_intrata_pv");
        double val_iesita_pa = result.getDouble("val_iesita_pa");
        double val_iesita_pv = result.getDouble("val_iesita_pv");
        double buy_price = result.getDouble("buy_price");
        int id_fisa_magazie = result.getInt("id");
        String codBare = result.getString("cod_bare");
        String denumirea_de_la_furnizor = result.getString("denumire_la_furnizor");
        int comanda_type = result.getInt("comanda_type");
        // The date is kept as text formatted with Formatters.DATE_AND_TIME_FORMAT, not as a
        // Timestamp.
        inregistrare.date = Formatters.DATE_AND_TIME_FORMAT.format(time_document);
        inregistrare.productName = produs;
        inregistrare.document = document;
        inregistrare.quantityIn = intrata;
        inregistrare.quantityOut = iesita;
        inregistrare.stockId = result.getInt("id_stock");
        inregistrare.valueInBuy = val_intrata_pa;
        inregistrare.valueInSell = val_intrata_pv;
        inregistrare.valueOutBuy = val_iesita_pa;
        inregistrare.valueOutSell = val_iesita_pv;
        inregistrare.buyPrice = buy_price;
        inregistrare.entryId = id_fisa_magazie;
        StockLogic.getInstance();
        inregistrare.comandaType = StockLogic.getComandaType(comanda_type);
        inregistrare.warehouseId = result.getInt("id_magazie");
        return inregistrare;
    }

    /**
     * Returns the stock id linked to a product through an active produse_finite row, or -1 when
     * there is none; if several links are active, whichever row the database returns first wins.
     */
    public final int stockIdByProduct(int id_product) throws SQLException {
        int result = -1;

        this.readLinkStockFinalProductsByProductId.setInt(1, id_product);
        ResultSet resultSet = this.readLinkStockFinalProductsByProductId.executeQuery();
        if (resultSet.next()) {
            result = resultSet.getInt("id_stock");
        }

        resultSet.close();
        return result;
    }

    /**
     * Maps stock id to linked product id for active stocks, with -1 where a stock has no active
     * link; binding -1 covers every active stock. If a stock has two active links, the later row
     * overwrites the product in the map while the key keeps its first position.
     */
    public final Map<Integer, Integer> productByStock(int id_stock) {
        try {

            // LinkedHashMap keeps the row order of the query, and the synchronized wrapper
            // serialises access to the map after it is returned.
            Map<Integer, Integer> result = Collections.synchronizedMap(new LinkedHashMap());
            this.readStocksWithPossibleFinalProduct.setInt(1, id_stock);
            this.readStocksWithPossibleFinalProduct.setInt(2, id_stock);
            ResultSet resultSet = this.readStocksWithPossibleFinalProduct.executeQuery();

            while (resultSet.next()) {
                int value = resultSet.getInt("id_product_");
                int key = resultSet.getInt("id_stock_");
                result.put(key, value);
            }

            resultSet.close();
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * A source id of -1 is stored as SQL NULL; 4 is the value of java.sql.Types.INTEGER.
     */
    public final void insertStockConsum(int id_sursa, double cantitate, Timestamp timeConsum) throws SQLException {
        if (id_sursa == -1) {
            this.insertSell_Consumption.setNull(1, 4);
        } else {
            this.insertSell_Consumption.setInt(1, id_sursa);
        }

        this.insertSell_Consumption.setDouble(2, cantitate);
        this.insertSell_Consumption.setTimestamp(3, timeConsum);
        this.insertSell_Consumption.execute();
    }

    /**
     * Overwrites only val_pa of the transfer header; an id with no row updates nothing.
     */
    public final void updateTransferValue(int id, double val_pa) throws SQLException {
        this.updateTransferValue.setDouble(1, val_pa);
        this.updateTransferValue.setInt(2, id);
        this.updateTransferValue.execute();
    }

    /**
     * A null image source is stored as a typed VARCHAR NULL; product_name is bound as given, and
     * readTransferItem prefers it over the stock label when Validators.correctString accepts it.
     */
    public final void insertTransferItem(int id_transfer, int id_stock, double cantitate, double sell_price, double buy_price, String img_src, String product_name) throws SQLException {
        this.insertSingleTransferDetail.setInt(1, id_transfer);
        this.insertSingleTransferDetail.setInt(2, id_stock);
        this.insertSingleTransferDetail.setDouble(3, cantitate);
        this.insertSingleTransferDetail.setDouble(4, sell_price);
        this.insertSingleTransferDetail.setDouble(5, buy_price);
        if (img_src != null) {
            this.insertSingleTransferDetail.setString(6, img_src);
        } else {
            this.insertSingleTransferDetail.setNull(6, Types.VARCHAR);
        }

        this.insertSingleTransferDetail.setString(7, product_name);
        this.insertSingleTransferDetail.execute();
    }

    /**
     * The statement lists id_stock first, so the arguments are bound in the opposite order to the
     * signature; the link is created with status 1.
     */
    public final void insertProductLink(int productId, int stockId) throws SQLException {
        this.insertProduct_FinalProductViaStock.setInt(1, stockId);
        this.insertProduct_FinalProductViaStock.setInt(2, productId);
        this.insertProduct_FinalProductViaStock.execute();
    }

    /**
     * Reads the account columns except cont_tva_deductibil, plus cod and analitic, which
     * insertWarehouse and updateWarehouseById do not write. goodsWarehouse is true only for
     * is_marfa 1.
     */
    public static Warehouse readWarehouse(ResultSet resultSet) throws SQLException {
        Warehouse warehouse = new Warehouse();
        warehouse.id = resultSet.getInt("id");
        warehouse.name = resultSet.getString("label");
        warehouse.rawMaterialsAccount = resultSet.getString("cont_materii_prime");
        warehouse.goodsAccount = resultSet.getString("cont_marfuri");
        warehouse.unpaidVatAccount = resultSet.getString("cont_tva_neexigibil");
        warehouse.markupAccount = resultSet.getString("cont_adaos_comercial");
        warehouse.goodsWarehouse = resultSet.getInt("is_marfa") == 1;
        warehouse.code = resultSet.getString("cod");
        warehouse.analyticCode = resultSet.getString("analitic");
        return warehouse;
    }

    /**
     * Rewrites label, unit, both alert levels and descarca_stoc; sell price, eta, unique code and
     * currency have their own statements and are left untouched.
     */
    public final void updateStock(int id, String label, int id_unit, double warningLevel, double criticalLevel, boolean descarcaStoc) throws SQLException {
        this.updateStock.setString(1, label);
        this.updateStock.setInt(2, id_unit);
        this.updateStock.setDouble(3, warningLevel);
        this.updateStock.setDouble(4, criticalLevel);
        this.updateStock.setInt(5, descarcaStoc ? 1 : 0);
        this.updateStock.setInt(6, id);
        this.updateStock.execute();
    }

    public final void updateSellPrice(int stockId, double sellPrice) throws SQLException {
        this.updateStockSellPrice.setDouble(1, sellPrice);
        this.updateStockSellPrice.setInt(2, stockId);
        this.updateStockSellPrice.execute();
    }

    /**
     * Sets status 2 through deleteStockById; this statement touches no other table.
     */
    public final void deactivateStock(int id) throws SQLException {
        this.deleteStockById.setInt(1, id);
        this.deleteStockById.execute();
    }

    /**
     * Inserts an active stock; no generated key is fetched, so the new id can be found afterwards
     * through a lookup such as getStockByExactName.
     */
    public final void insertStock(String label, int idUnit, double warning_level, double critical_level, double sellPrice, boolean descarcaStoc, int eta) throws SQLException {
        this.insertStock.setString(1, label);
        this.insertStock.setInt(2, idUnit);
        this.insertStock.setDouble(3, warning_level);
        this.insertStock.setDouble(4, critical_level);
        this.insertStock.setDouble(5, sellPrice);
        this.insertStock.setInt(6, descarcaStoc ? 1 : 0);
        this.insertStock.setInt(7, eta);
        this.insertStock.execute();
    }

    /**
     * Maps a stocks row; sell_price, eta and currency are not copied. descarca_stoc 1 becomes
     * true, and an SQL NULL id_tip_articol reads as 0.
     */
    public static Stock readStock(ResultSet resultSet) throws SQLException {
        int id = resultSet.getInt("id");
        String label = resultSet.getString("label");
        int id_unit = resultSet.getInt("id_unit");
        double warning_level = resultSet.getDouble("warning_level");
        double critical_level = resultSet.getDouble("critical_level");
        int descarcaStoc = resultSet.getInt("descarca_stoc");
        String cod = resultSet.getString("unique_code");
        Stock stoc = new Stock();
        stoc.setCriticalLevel(critical_level);
        stoc.setId(id);
        stoc.setLabel(label);
        stoc.setIdUnit(id_unit);
        stoc.setWarningLevel(warning_level);
        stoc.setUniqueCode(cod);
        stoc.setDescarcaStoc(descarcaStoc == 1);
        int id_tip_articol = resultSet.getInt("id_tip_articol");
        stoc.setIdTipArticol(id_tip_articol);
        stoc.setStatus(resultSet.getInt("status"));
        return stoc;
    }

    /**
     * Returns {quantity, buy value, sell value} of one stock in one warehouse from every ledger
     * row up to and including time. An aggregate over no rows is SQL NULL, which getDouble reads
     * as 0, so a stock without rows gives {0, 0, 0}; a row with intrata 5 and one with iesita 2
     * give a quantity of 3.
     */
    public final double[] stockBalance(int idMagazin, int idStock, Timestamp time, int fiscalaStatus) throws SQLException {
        double[] result = new double[3];
        this.readFisaMagazie_SUM_stockBalanceBeforeTimestamp.setInt(1, idMagazin);
        this.readFisaMagazie_SUM_stockBalanceBeforeTimestamp.setInt(2, idStock);
        int val;
        switch (fiscalaStatus) {
            case 2:
                val = 1;
                break;
            case 3:
                val = 0;
                break;
            default:
                val = -1;
        }
        this.readFisaMagazie_SUM_stockBalanceBeforeTimestamp.setInt(3, val);
        this.readFisaMagazie_SUM_stockBalanceBeforeTimestamp.setInt(4, val);
        this.readFisaMagazie_SUM_stockBalanceBeforeTimestamp.setTimestamp(5, time);
        ResultSet fisaMagazie = this.readFisaMagazie_SUM_stockBalanceBeforeTimestamp.executeQuery();
        if (fisaMagazie.next()) {
            result[0] = fisaMagazie.getDouble("stock");
            result[1] = fisaMagazie.getDouble("valoare");
            result[2] = fisaMagazie.getDouble("valoare_vz");
        }
        fisaMagazie.close();
        return result;
    }

    /**
     * Builds the id set of stocks to report on. currentSelectionSelect 2 keeps only stocks with an
     * active product, 1 only stocks without one, and any other value keeps all; statusIs2 true
     * drops the stocks.status = 1 filter. A tag or tva adds an inner join that keeps matching
     * stocks only, and the tva join needs a product, so stocks without one fall out. Each key maps
     * to itself.
     */
    public static Hashtable<Integer, Integer> stockProductIds(boolean statusIs2, int currentSelectionSelect, Connection db_connection, StockTag stocktag, ModificationRecord tva) throws SQLException {

        String query = "select "
                + " stocks.id as id_stock, "
                + "coalesce(products.id, -1) as id_product "
                + "from stocks left outer join "
                + "produse_finite on (stocks.id = produse_finite.id_stock and produse_finite.status = 1 ) "
                + "left outer join products on (produse_finite.id_product = products.id  and products.status = 1 )"
                + ((stocktag != null) ? " inner join stocks_tags on (stocks.id = stocks_tags.id_stock and stocks_tags.id_tag = " + stocktag.id + ")" : "")
                + ((tva != null) ? (" inner join subcategories on products.id_subcategory = subcategories.id inner join tva on (subcategories.id_tva = tva.id and tva.id = " + tva.id + ")") : "")
                + " where 1 = 1" + ((!statusIs2) ? " and stocks.status = 1" : "");
        ResultSet result2 = QueryRunner.executeQuery(query, db_connection);
        Hashtable stockProductIds = new Hashtable();
        while (result2.next()) {
            int stock_id = result2.getInt("id_stock");
            int product_id = result2.getInt("id_product");
            // product_id is -1 from coalesce both when the stock has no active link and when the
            // linked product is not status 1, so both cases count as having no product.
            if ((product_id <= 0 && currentSelectionSelect == 2) || (product_id > 0 && currentSelectionSelect == 1)) {
                continue;
            }
            stockProductIds.put(stock_id, stock_id);
        }
        result2.close();
        return stockProductIds;
    }

    /**
     * Returns one StockDetail per stock and warehouse pair. senddata must be a parenthesised id
     * list such as '(3,7)', and type, when non-empty, a parenthesised comanda_type list. A first
     * query builds a template per stock from its label, levels, price and unit name; a second sums
     * the ledger per warehouse and stock and copies the template into each row. The values of ids
     * supply extraInfo and must be Strings, since they are cast.
     */
    public static Vector<StockDetail> stockDetails(
            int idMagazin,
            String senddata,
            Hashtable ids,
            int fisaExtended,
            Connection db_connection,
            double tvaPercentFactor,
            String type) throws SQLException {
        Hashtable<Integer, StockDetail> stockdetails = new Hashtable<Integer, StockDetail>();
        // The inner joins through units, keys and messages drop stocks whose unit has no message
        // row; such a stock can still appear in the ledger query below, where it gets an empty
        // template.
        ResultSet result = QueryRunner.executeQuery(""
                + "select stocks.id as id_stock, "
                + "stocks.sell_price as pret_vz, "
                + "stocks.label, "
                + "stocks.critical_level, "
                + "stocks.warning_level, "
                + "stocks.id_unit, "
                + "messages.label as unit_name "
                + "from stocks "
                + "inner join units on stocks.id_unit = units.id "
                + "inner join keys on units.id_key = keys.id "
                + "inner join messages on keys.id = messages.id_key where stocks.id in " + senddata, db_connection);
        while (result.next()) {
            int id = result.getInt("id_stock");
            StockDetail template = new StockDetail();
            template.unitId = result.getInt("id_unit");
            template.unitName = result.getString("unit_name");
            template.warningLevel = result.getDouble("warning_level");
            template.criticalLevel = result.getDouble("critical_level");
            template.label = result.getString("label");
            template.sellPrice = result.getDouble("pret_vz");
            template.extraInfo = (String) ids.get(id);
            stockdetails.put(id, template);
        }
        result.close();

        /* template stock details are created, then the main query with the stock values per warehouse */

        String googleQueryWithoutFilters = "select sum(intrata - iesita) as stock_actual, sum(val_intrata_pa - val_iesita_pa) as val_pa, "
                + "sum(val_intrata_pv - val_iesita_pv) as val_pv, fisa_magazie.id_magazie, coalesce(magazii.label, '') as magazie, "
                + "stocks.id as id_stock from stocks"
                + ((idMagazin == -1) ? " left outer " : " inner ")
                + " join fisa_magazie on stocks.id = fisa_magazie.id_stock"
                + ((idMagazin == -1) ? " left outer " : " inner ")
                + " join magazii on fisa_magazie.id_magazie = magazii.id where stocks.id in " + senddata
                + ((idMagazin != -1) ? " and (fisa_magazie.id_magazie = " + idMagazin + ")" : "")
                + ((type != null && !type.isEmpty()) ? " and fisa_magazie.comanda_type in " + type : "");

        // With idMagazin -1 the joins are left outer, so a stock with no ledger rows still appears
        // once with NULL sums and warehouse, read back as 0 and an empty name through coalesce;
        // with a warehouse id they are inner joins restricted to it.
        String googleQueryWithFiscalStatusFilter = googleQueryWithoutFilters;
        // fisaExtended uses the same codes as the fiscal status elsewhere: 2 keeps fiscal = 1
        // rows, 3 keeps fiscal = 0 rows, other values add no clause.
        if (fisaExtended == 2) {
            googleQueryWithFiscalStatusFilter += " and fiscal = 1";
        }
        if (fisaExtended == 3) {
            googleQueryWithFiscalStatusFilter += " and fiscal = 0";
        }

        String googleQueryWoDatesWithFiltersAndGroupByIdStock = googleQueryWithFiscalStatusFilter + " group by fisa_magazie.id_magazie, magazii.label, stocks.id";

        Hashtable rezIdStock_ofmagazie = new Hashtable();
        ResultSet set = QueryRunner.executeQuery(googleQueryWoDatesWithFiltersAndGroupByIdStock, db_connection);
        while (set.next()) {
            int id_stock = set.getInt("id_stock");
            StockDetail stockDetail = (StockDetail) stockdetails.get(id_stock);
            // A grouped stock with no template gets an empty StockDetail whose label is the
            // literal text shown, so the row is still produced instead of failing on null.
            if (stockDetail == null) {
                stockDetail = new StockDetail();
                stockDetail.label = "IMPOSSIBLE!!";
            }
            StockDetail row = new StockDetail();
            row.unitId = stockDetail.unitId;
            row.unitName = stockDetail.unitName;
            row.warningLevel = stockDetail.warningLevel;
            row.criticalLevel = stockDetail.criticalLevel;
            row.label = stockDetail.label;
            row.sellPrice = stockDetail.sellPrice;
            int idmagazie = set.getInt("id_magazie");
            row.currentStock = set.getDouble("stock_actual");
            row.warehouseId = idmagazie;
            row.stockId = id_stock;
            row.buyValue = set.getDouble("val_pa");
            row.warehouseName = set.getString("magazie");
            row.extraInfo = (String) ids.get(id_stock);
            // Sell value and margin are filled only when the stock has a positive sell price;
            // otherwise sellValue and sellPrice are zeroed and the text is empty. The margin takes
            // VAT out of the sell value first: val_pv 119 with tvaPercentFactor 0.19 and val_pa 80
            // gives 119 / 1.19 - 80 = 20 and a marginPercent of 25. A zero buy value makes
            // marginPercent Infinity or NaN.
            if (stockDetail.sellPrice > 0) {
                row.sellValue = set.getDouble("val_pv");
                row.sellValueText = MoneyFormat.format(row.sellValue);
                row.margin = row.sellValue / (tvaPercentFactor + 1) - row.buyValue;
                row.marginPercent = (row.margin / row.buyValue) * 100;
            } else {
                row.sellValueText = "";
                row.sellValue = 0;
                row.sellPrice = 0;
            }
            StockLogic.getInstance();
            // At most one flag is set: with warning 10 and critical 5, a stock of 3 is
            // belowCritical, a stock of 7 belowWarning, and a stock of 10 neither, as both tests
            // are strict.
            if (row.warningLevel > row.currentStock) {
                if (row.criticalLevel > row.currentStock) {
                    row.belowCritical = true;
                } else {
                    row.belowWarning = true;
                }
            }
            // Keyed by stock and warehouse, for example '7_2', or '7_0' when the left join found
            // no warehouse; the group by makes each pair unique, and the Vector built from the
            // values has no defined order.
            rezIdStock_ofmagazie.put(id_stock + "_" + idmagazie, row);
        }

        set.close();
        return new Vector(rezIdStock_ofmagazie.values());
    }

    /**
     * Returns {buy value, sell value} of the stocks in ids, a parenthesised list, from ledger rows
     * strictly before time. fiscalaStatus 2 and 3 add the fiscal filters, and idMagazin above 0
     * restricts to one warehouse, so 0 and -1 both mean all. No matching rows gives {0, 0}.
     */
    public static double[] stockValueTotals(String ids, int idMagazin, Timestamp time, int fiscalaStatus, Connection db_connection) throws SQLException {
        double[] result = new double[2];
        String query3 = "select sum(val_intrata_pa - val_iesita_pa) as val_pa, "
                + "sum(val_intrata_pv - val_iesita_pv) as val_pv "
                + "from fisa_magazie where id_stock in " + ids;
        if (fiscalaStatus == 2) {
            query3 += " and fiscal = 1";
        }
        if (fiscalaStatus == 3) {
            query3 += " and fiscal = 0";
        }
        if (idMagazin > 0) {
            query3 += " and id_magazie = " + idMagazin;
        }

        query3 += " and time_document < '" + time + "'";
        ResultSet result2 = QueryRunner.executeQuery(query3, db_connection);
        if (result2.next()) {
            result[0] = result2.getDouble("val_pa");
            result[1] = result2.getDouble("val_pv");
        }

        result2.close();
        return result;
    }

    /**
     * Opening balances per stock from EFECTUAT ledger rows strictly before start, keyed by stock
     * id. The ids filter applies only to a list of at least three characters, so null or '()'
     * covers every stock while '(5)' limits it to stock 5. fiscalaStatus and id_magazin work as in
     * stockValueTotals.
     */
    public static Hashtable<Integer, StockBalance> stockBalancesBefore(String ids, int id_magazin, Timestamp start, int fiscalaStatus, Connection db_connection) throws SQLException {
        Hashtable rez = new Hashtable();
        String query = "select sum(intrata - iesita) as cantitate, "
                + "sum(val_intrata_pa - val_iesita_pa) as val_pa, "
                + "sum(val_intrata_pv - val_iesita_pv) as val_pv, "
                + "id_stock, stocks.label as produs "
                + "from fisa_magazie "
                + "inner join stocks on fisa_magazie.id_stock = stocks.id " + "where 1=1 ";
        if (ids != null && ids.length() >= 3) {
            query += " and id_stock in " + ids;
        }
        if (fiscalaStatus == 2) {
            query += " and fiscal = 1";
        }
        if (fiscalaStatus == 3) {
            query += " and fiscal = 0";
        }
        query += " and comanda_type = " + StockLogic.COMANDA_TYPE.EFECTUAT.getIdTip();
        if (id_magazin > 0) {
            query = query + " and id_magazie = " + id_magazin;
        }
        // The time condition and the group by are appended in the call after all optional filters,
        // so those filters stay inside the where clause.
        ResultSet result = QueryRunner.executeQuery(query + " and time_document < '" + start + "' group by id_stock, stocks.label", db_connection);
        while (result.next()) {
            StockBalance balance = new StockBalance();
            balance.quantity = result.getDouble("cantitate");
            balance.buyValue = result.getDouble("val_pa");
            balance.sellValue = result.getDouble("val_pv");
            balance.productName = result.getString("produs");
            int c = result.getInt("id_stock");
            balance.stockId = c;
            rez.put(c, balance);
        }
        result.close();
        return rez;
    }

    /**
     * Sums one warehouse's ledger over a half-open range for the type_document list given as
     * comma-separated text, which this method wraps in parentheses itself. Row 0 of the matrix
     * holds intrata totals and row 1 iesita totals; columns are quantity, buy value and sell
     * value. With no rows every cell is 0.
     */
    public static double[][] warehouseMovementTotals(int idMagazin, Timestamp start, Timestamp end, String type_document, Connection connection) throws SQLException {
        String query = "select sum(intrata) as intrare, sum(iesita) as iesire, sum(val_intrata_pa) as val_intrare_pa, "
                + "sum(val_intrata_pv) as val_intrare_pv, sum(val_iesita_pa) as val_iesire_pa, "
                + "sum(val_iesita_pv) as val_iesire_pv from fisa_magazie "
                + "where id_magazie = " + idMagazin + " and "
                + "time_document >= '" + start + "' and time_document < '" + end + "'"
                + " and type_document in (" + type_document + ")";
        double[][] matrix = new double[2][3];
        ResultSet result = QueryRunner.executeQuery(query, connection);
        if (result.next()) {
            matrix[0][0] = result.getDouble("intrare");
            matrix[1][0] = result.getDouble("iesire");
            matrix[0][1] = result.getDouble("val_intrare_pa");
            matrix[0][2] = result.getDouble("val_intrare_pv");
            matrix[1][1] = result.getDouble("val_iesire_pa");
            matrix[1][2] = result.getDouble("val_iesire_pv");
        }
        result.close();
        return matrix;
    }

    /**
     * Sums iesita per stock for ledger rows with type_document 3 between start and end, both
     * included; stocks is a parenthesised list and -1 for idMagazin covers every warehouse. Stocks
     * with no such rows have no key in the result.
     */
    public static Hashtable<Integer, Double> consumptionByStock(String stocks, int idMagazin, Timestamp start, Timestamp end, Connection connection) throws SQLException {
        Hashtable rez = new Hashtable();
        String query = "select sum(iesita) as consum, id_stock from fisa_magazie where id_stock in " + stocks;
        if (idMagazin != -1) {
            query += " and id_magazie = " + idMagazin;
        }
        ResultSet result = QueryRunner.executeQuery(query + " and time_document >= '" + start + "' and time_document <= '" + end + "' and type_document = 3 group by id_stock", connection);
        while (result.next()) {
            int id = result.getInt("id_stock");
            double consum = result.getDouble("consum");
            rez.put(id, consum);
        }
        result.close();
        return rez;

    }

    /**
     * Lists every stock with its unit name for messages.id_lang 1 and its product barcodes joined
     * by ', ' in barcode order through string_agg. A stock with no linked product or barcode gets
     * NULL from string_agg, so its barcodes field is left as StockBarcodeInfo initialises it.
     */
    public static Hashtable<Integer, StockBarcodeInfo> stockBarcodeInfo(Connection connection) throws SQLException {
        String query = "select stocks.label as nume_stoc, stocks.id as id_stock, messages.label as unitate_masura, string_agg(products_barcodes.barcode, ', ' order by barcode) as cod_bare "
                + "from stocks inner join units on stocks.id_unit = units.id "
                + "inner join keys on units.id_key = keys.id "
                + "inner join messages on keys.id = messages.id_key "
                + "left outer join produse_finite on stocks.id = produse_finite.id_stock "
                + "left outer join products_barcodes on produse_Finite.id_product = products_barcodes.id_product "
                + "where messages.id_lang = 1 group by stocks.label, stocks.id, messages.label";
        Hashtable rez = new Hashtable();
        ResultSet result = QueryRunner.executeQuery(query, connection);
        while (result.next()) {
            int id = result.getInt("id_stock");
            StockBarcodeInfo info = new StockBarcodeInfo();
            info.unit = result.getString("unitate_masura");
            info.name = result.getString("nume_stoc");
            info.stockId = id;
            String codBare = result.getString("cod_bare");
            if (codBare != null) {
                info.barcodes = codBare;
            }
            rez.put(id, info);
        }
        result.close();
        return rez;
    }

    /**
     * Per-day totals of the four value columns for one warehouse, EFECTUAT rows and the given
     * type_document list, in date order; fiscala 2 and 3 add the fiscal filters. Each day becomes
     * a StockDailyTotals labelled 'Tranzactii' with arguments in the order in-buy, out-buy,
     * in-sell, out-sell, date, which differs from the column order of the select.
     */
    public static Vector dailyTransactions(String stocks, int idMagazin, Timestamp start, Timestamp end, String type_document, int fiscala, Connection connection) throws SQLException {
        Vector rez = new Vector();
        String query = "select sum(val_intrata_pa) as val_intrare_pa, "
                + "sum(val_intrata_pv) as val_intrare_pv, sum(val_iesita_pa) as val_iesire_pa, "
                + "sum(val_iesita_pv) as val_iesire_pv, date(time_document) as data "
                + "from fisa_magazie where id_stock in " + stocks;
        if (fiscala == 2) {
            query += " and fiscal = 1";
        }
        if (fiscala == 3) {
            query += " and fiscal = 0";
        }
        query += " and comanda_type = " + StockLogic.COMANDA_TYPE.EFECTUAT.getIdTip();
        ResultSet result = QueryRunner.executeQuery(query + " and id_magazie = " + idMagazin + " and time_document >= '" + start + "' and time_document < '" + end + "'"
                + " and type_document in (" + type_document + ") group by date(time_document) order by date(time_document)", connection);
        while (result.next()) {
            rez.add(new StockDailyTotals("Tranzactii", result.getDouble("val_intrare_pa"), result.getDouble("val_iesire_pa"), result.getDouble("val_intrare_pv"), result.getDouble("val_iesire_pv"), result.getDate("data")));
        }
        result.close();
        return rez;

    }

    /**
     * Same filters as dailyTransactions but grouped per stock instead of per day, giving quantity
     * and value totals keyed by stock id; stocks with no rows in the range have no key.
     */
    public static Hashtable<Integer, MovementTotals> movementTotalsByStock(String stocks, int idMagazin, Timestamp start, Timestamp end, String type_document, int f_status, Connection connection) throws SQLException {
        Hashtable rez = new Hashtable();
        String query = "select sum(intrata) as intrare, sum(iesita) as iesire, sum(val_intrata_pa) as val_intrare_pa, "
                + "sum(val_intrata_pv) as val_intrare_pv, sum(val_iesita_pa) as val_iesire_pa, "
                + "sum(val_iesita_pv) as val_iesire_pv, id_stock from fisa_magazie where id_stock in " + stocks;
        if (f_status == 2) {
            query += " and fiscal = 1";
        }
        if (f_status == 3) {
            query += " and fiscal = 0";
        }
        query += " and comanda_type = " + StockLogic.COMANDA_TYPE.EFECTUAT.getIdTip();
        ResultSet result = QueryRunner.executeQuery(query + " and id_magazie = " + idMagazin + " and time_document >= '" + start + "' and time_document < '" + end + "'"
                + " and type_document in (" + type_document + ") group by id_stock", connection);
        while (result.next()) {
            MovementTotals totals = new MovementTotals();
            totals.quantityIn = result.getDouble("intrare");
            totals.quantityOut = result.getDouble("iesire");
            totals.valueInBuy = result.getDouble("val_intrare_pa");
            totals.valueInSell = result.getDouble("val_intrare_pv");
            totals.valueOutBuy = result.getDouble("val_iesire_pa");
            totals.valueOutSell = result.getDouble("val_iesire_pv");
            rez.put(result.getInt("id_stock"), totals);
        }
        result.close();
        return rez;

    }

    /**
     * Maps a transfer_items row joined with stocks and unit names; the stock label from nume_stock
     * is the fallback name, replaced by product_name when Validators.correctString accepts it.
     */
    public static StockTransferItem readTransferItem(ResultSet result) throws SQLException {
        StockTransferItem rez = new StockTransferItem();
        rez.quantity = result.getDouble("quantity");
        rez.sellPrice = result.getDouble("sell_price");
        rez.buyPrice = result.getDouble("buy_price");
        rez.name = result.getString("nume_stock");
        rez.id = result.getInt("id");
        rez.stockId = result.getInt("id_stock");
        result.getInt("id_transfer");
        rez.unit = result.getString("unitate_masura");

        String productNameFromTransferItem = result.getString("product_name");
        if (Validators.correctString(productNameFromTransferItem)) {
            rez.name = productNameFromTransferItem;
        }
        return rez;
    }

    /**
     * Maps a stock_transfer row built with sursaDestinatieFromStockTransfer. tip values 1 to 4 get
     * fixed labels and any other value leaves typeLabel empty; pret_acz_fix 1 becomes true and
     * anything else false.
     */
    public static StockTransferRow readTransfer(ResultSet result) throws SQLException {
        StockTransferRow transfer = new StockTransferRow();
        transfer.time = result.getTimestamp("time_transfer");
        transfer.destination = result.getString("destinatie");
        transfer.source = result.getString("sursa");
        transfer.id = result.getInt("id");
        transfer.destinationId = result.getInt("id_destinatie");
        transfer.sourceId = result.getInt("id_sursa");
        transfer.buyValue = result.getDouble("val_pa");
        transfer.totalSellValue = result.getDouble("total_pv");
        transfer.fixedBuyPrice = result.getInt("pret_acz_fix") == 1 ? true : false;
        int tip = result.getInt("tip");
        transfer.receiptNumber = result.getInt("nr_bon");
        StockLogic.getInstance();
        String typeLabel = "";
        switch (tip) {
            case 1:
                typeLabel = "Combinat";
                break;
            case 2:
                typeLabel = "Marfa";
                break;
            case 3:
                typeLabel = "Produse finite";
                break;
            case 4:
                typeLabel = "Materii prime";
                break;
            default:
                break;
        }
        transfer.typeLabel = typeLabel;
        return transfer;
    }

    /**
     * All items of one transfer, mapped by readTransferItem; an unknown id gives an empty vector.
     */
    public final Vector<StockTransferItem> transferItems(int id_transfer) throws SQLException {
        Vector<StockTransferItem> rez = new Vector();
        this.getMovedStockNamesAndUnitByTransferId.setInt(1, id_transfer);
        ResultSet result = this.getMovedStockNamesAndUnitByTransferId.executeQuery();

        while (result.next()) {
            rez.add(readTransferItem(result));
        }

        result.close();
        return rez;
    }

    /**
     * Lines of one correction; idStock -1 returns the lines of every stock, any other id only that
     * stock's.
     */
    public final Vector<StockLine> correctionItems(int idCorrection, int idStock) throws SQLException {
        Vector<StockLine> rez = new Vector();
        this.readCorrectionItemsForStocks.setInt(1, idCorrection);
        this.readCorrectionItemsForStocks.setInt(2, idStock);
        this.readCorrectionItemsForStocks.setInt(3, idStock);
        ResultSet result = this.readCorrectionItemsForStocks.executeQuery();
        while (result.next()) {
            StockLine line = new StockLine();
            line.id = result.getInt("id");
            line.quantity = result.getDouble("quantity");
            line.stockId = result.getInt("id_stock");
            line.mode = result.getInt("f_mode");
            rez.add(line);
        }
        result.close();
        return rez;
    }

    /**
     * Receipts with dateadd from datefrom inclusive to dateto exclusive; -1 covers every
     * warehouse. The raw Vector holds ConsumptionReceipt objects in date order.
     */
    public final Vector consumptionsBetween(int idMagazin, Timestamp datefrom, Timestamp dateto) throws SQLException {

        Vector rez = new Vector();
        this.getAllConsumptionsBetweenTimestamps.setInt(1, idMagazin);
        this.getAllConsumptionsBetweenTimestamps.setInt(2, idMagazin);
        this.getAllConsumptionsBetweenTimestamps.setTimestamp(3, datefrom);
        this.getAllConsumptionsBetweenTimestamps.setTimestamp(4, dateto);
        ResultSet result = this.getAllConsumptionsBetweenTimestamps.executeQuery();
        while (result.next()) {
            rez.add(readConsumption(result));
        }

        result.close();
        return rez;
    }

    /**
     * Needs the magazie alias from the magazii join, so it fits rows of readConsumptionHeader and
     * getAllConsumptionsBetweenTimestamps.
     */
    public static ConsumptionReceipt readConsumption(ResultSet result) throws SQLException {
        ConsumptionReceipt consum = new ConsumptionReceipt();
        consum.date = result.getTimestamp("dateadd");

        consum.warehouseId = result.getInt("id_magazie");
        consum.total = result.getDouble("total");
        consum.warehouseName = result.getString("magazie");
        consum.number = result.getInt("nr_bon_consum");
        consum.id = result.getInt("id");
        consum.notes = result.getString("observatii");
        return consum;
    }

    /**
     * -1 for source, destination or tip removes that filter; dateFrom is inclusive and dateTo
     * exclusive.
     */
    public final Vector<StockTransferRow> transfersBetween(int idMagazinSource,
            int idMagazinDestinatie,
            Timestamp dateFrom,
            Timestamp dateTo,
            int tip) throws SQLException {
        Vector<StockTransferRow> result = new Vector();
        this.readTransfersBetween.setInt(1, idMagazinSource);
        this.readTransfersBetween.setInt(2, idMagazinSource);
        this.readTransfersBetween.setInt(3, idMagazinDestinatie);
        this.readTransfersBetween.setInt(4, idMagazinDestinatie);
        this.readTransfersBetween.setTimestamp(5, dateFrom);
        this.readTransfersBetween.setTimestamp(6, dateTo);
        this.readTransfersBetween.setInt(7, tip);
        this.readTransfersBetween.setInt(8, tip);
        ResultSet transfer = this.readTransfersBetween.executeQuery();

        while (transfer.next()) {
            result.add(readTransfer(transfer));
        }

        transfer.close();
        return result;

    }

    /**
     * Returns the purchase lots of one stock in one warehouse up to and including timestamp,
     * newest first, taken from rows with intrata above zero: a lot of 5 at 10.0 followed later by
     * a lot of 3 at 12.0 comes back with the 12.0 lot first.
     */
    public final Vector purchaseLots(int idStock, int idMagazin, Timestamp timestamp) throws SQLException {
        Vector rez = new Vector();
        readAllKnownBuyPricesForStock.setInt(1, idStock);
        readAllKnownBuyPricesForStock.setInt(2, idMagazin);
        readAllKnownBuyPricesForStock.setTimestamp(3, timestamp);
        ResultSet result = readAllKnownBuyPricesForStock.executeQuery();
        while (result.next()) {
            ResultSet result1 = result;
            PurchaseLot lot = new PurchaseLot();
            lot.buyPrice = result1.getDouble("buy_price");
            lot.quantity = result1.getDouble("intrata");
            lot.time = result1.getTimestamp("time_document");
            int id_fisa_magazie = result1.getInt("id");
            lot.entryId = id_fisa_magazie;
            rez.add(lot);
        }
        result.close();

        return rez;
    }

    /**
     * Batches of one stock with disponibil above zero added strictly before time, oldest first, so
     * the first element is the earliest batch still holding quantity; id_magazin -1 covers every
     * warehouse.
     */
    public final  Vector<AvailableBatch> availableBatches(Timestamp time, int id_stock, int id_magazin) throws SQLException {
        Vector<AvailableBatch> batches = new Vector();
        this.getAllActiveQuantityActivityBeforeTimestamp.setInt(1, id_stock);
        this.getAllActiveQuantityActivityBeforeTimestamp.setInt(2, id_magazin);
        this.getAllActiveQuantityActivityBeforeTimestamp.setInt(3, id_magazin);
        this.getAllActiveQuantityActivityBeforeTimestamp.setTimestamp(4, time);
        this.getAllActiveQuantityActivityBeforeTimestamp.setDouble(5, 0.0D);
        ResultSet batches_rs = this.getAllActiveQuantityActivityBeforeTimestamp.executeQuery();

        while (batches_rs.next()) {
            batches.add(readBatch(batches_rs));
        }

        batches_rs.close();
        return batches;
    }

    /**
     * Maps one fise_active row; id_fisa becomes entryId, linking the batch to its ledger row. Rows
     * from getFiseActiveByIdStock and getAllActiveQuantityActivityBeforeTimestamp both fit, as
     * both select every column.
     */
    private static AvailableBatch readBatch(ResultSet result) throws SQLException {
        AvailableBatch rez = new AvailableBatch();
        rez.buyPrice = result.getDouble("buy_price");
        int id_mag = result.getInt("id_magazie");
        double disponibil = result.getDouble("disponibil");
        rez.available = disponibil;
        rez.stockId = result.getInt("id_stock");
        rez.entryId = result.getInt("id_fisa");
        String codBare = result.getString("cod_bare");
        rez.barcode = codBare;
        String den_la_furnizor = result.getString("denumire_la_furnizor");
        rez.supplierProductName = den_la_furnizor;
        Timestamp add_time = result.getTimestamp("add_time");
        return rez;
    }

    /**
     * Totals consumed quantity from stock_consum between start inclusive and end exclusive, per
     * stock and buy price of the source ledger row, so a stock taken from lots at 2.0 and 2.5
     * yields two lines. Each line's value is buy price times quantity, computed here: 4 at 2.5
     * gives 10. idMagazin -1 skips the warehouse filter, and idLang picks the language of the unit
     * name.
     */
    public final Vector consumedStockLines(Date start, Date end, int idLang, int idMagazin, Connection connection) throws SQLException {
        String query = "select sum(stock_consum.quantity) as cantitate, fisa_magazie.id_stock as id_stock, fisa_magazie.buy_price as buy_price, stocks.label as denumire, messages.label as unitate_masura from stock_consum "
                + "inner join fisa_magazie on stock_consum.id_fisa_sursa = fisa_magazie.id "
                + "inner join stocks on fisa_magazie.id_stock = stocks.id "
                + "inner join units on stocks.id_unit = units.id "
                + "inner join keys on units.id_key = keys.id "
                + "inner join messages on keys.id = messages.id_key "
                + "where messages.id_lang = " + idLang;

        String query2 = query + " and time_consum >= '" + new Timestamp(start.getTime()) + "'";
        String query3 = query2 + " and time_consum < '" + new Timestamp(end.getTime()) + "'";
        if (idMagazin != -1) {
            query3 += " and fisa_magazie.id_magazie = " + idMagazin;
        }

        String query4 = query3 + " group by fisa_magazie.buy_price, fisa_magazie.id_stock, stocks.label, messages.label order by stocks.label";
        // The full SQL text is logged at verbose debug level before it runs.
        Logger.logDebugVerbose(this, "executing query : " + query4);
        ResultSet result = QueryRunner.executeQuery(query4, connection);
        Vector items = new Vector();
        while (result.next()) {
            ConsumedStockLine item = new ConsumedStockLine();
            item.quantity = result.getDouble("cantitate");
            item.name = result.getString("denumire");
            int id_stock = result.getInt("id_stock");
            item.buyPrice = result.getDouble("buy_price");
            String um = result.getString("unitate_masura");
            item.value = item.buyPrice * item.quantity;
            items.add(item);
        }
        result.close();
        return items;
    }

    /**
     * Correction headers with dateadd between start and stop, both included; -1 covers every
     * warehouse.
     */
    public final Vector<Correction> correctionsBetween(int idMagazin, Timestamp start, Timestamp stop) throws SQLException {
        Vector<Correction> corrections = new Vector();
        this.readCorrectionByMagazinAndTime.setInt(1, idMagazin);
        this.readCorrectionByMagazinAndTime.setInt(2, idMagazin);
        this.readCorrectionByMagazinAndTime.setTimestamp(3, start);
        this.readCorrectionByMagazinAndTime.setTimestamp(4, stop);
        ResultSet result = this.readCorrectionByMagazinAndTime.executeQuery();
        while (result.next()) {
            Correction correction = new Correction();
            correction.date = result.getTimestamp("dateadd");
            correction.id = result.getInt("id");
            correction.warehouseId = result.getInt("id_magazie");
            corrections.add(correction);
        }
        result.close();
        return corrections;
    }

    /**
     * Sets unique_code, the column getStockByUniqueCode looks up, and moves last_updated.
     */
    public final void updateStockUniqueCodeById(int idStock, String cod) throws SQLException {
        this.updateUniqueCodeByStockId.setString(1, cod);
        this.updateUniqueCodeByStockId.setInt(2, idStock);
        this.updateUniqueCodeByStockId.execute();
    }

    /**
     * Invoice lines filtered by product, client and comanda type, where -1 removes a filter and
     * both timestamps are included; idStock is compared with products.id. Each line's value is
     * quantity times sell price, 3 at 2.5 giving 7.5, and rows come newest dateadd first.
     */
    public final Vector<InvoiceLine> invoiceLines(int idStock, int idClient, Timestamp timestampStart, Timestamp timestampStop, int tip) throws SQLException {
        Vector<InvoiceLine> rez = new Vector<InvoiceLine>();

        this.getSoldItemsForStockIdAndDateInterval.setInt(1, idStock);
        this.getSoldItemsForStockIdAndDateInterval.setInt(2, idStock);
        this.getSoldItemsForStockIdAndDateInterval.setInt(3, idClient);
        this.getSoldItemsForStockIdAndDateInterval.setInt(4, idClient);
        this.getSoldItemsForStockIdAndDateInterval.setTimestamp(5, timestampStart);
        this.getSoldItemsForStockIdAndDateInterval.setTimestamp(6, timestampStop);
        this.getSoldItemsForStockIdAndDateInterval.setInt(7, tip);
        this.getSoldItemsForStockIdAndDateInterval.setInt(8, tip);
        ResultSet rs = this.getSoldItemsForStockIdAndDateInterval.executeQuery();
        while (rs.next()) {
            ResultSet result = rs;
            InvoiceLine line = new InvoiceLine();
            double quantity = result.getDouble("quantity");
            line.quantity = quantity;
            double pret_vz = result.getDouble("sell_price");
            line.sellPrice = pret_vz;
            line.invoiceSeries = result.getString("serie_factura");
            line.invoiceNumber = result.getInt("numar");
            line.productName = result.getString("produs");
            int clientId = result.getInt("idclient");
            int factura = result.getInt("idfactura");
            line.personName = result.getString("numepf");
            line.companyName = result.getString("numepj");
            line.date = result.getTimestamp("dateadd");
            line.value = quantity * pret_vz;
            int tipc = result.getInt("comanda_type");
            StockLogic.getInstance();
            line.comandaType = StockLogic.getComandaType(tipc);
            rez.add(line);
        }
        return rez;
    }

    /**
     * Three sums for one stock across all warehouses: inStock nets intrata minus iesita of
     * EFECTUAT rows, firmOrders sums iesita and ordered sums intrata of COMANDA_FERMA rows. With
     * EFECTUAT rows of +10 and -4 and COMANDA_FERMA rows of 5 in and 2 out this gives 6, 2 and 5;
     * a stock without rows gives zeros because getDouble reads NULL as 0.
     */
    public final StockSums stockSums(int stockId) throws SQLException {
        this.getStockMagazieActivityByStockId.setInt(1, stockId);
        this.getStockComenziFermeActivityByStockId.setInt(1, stockId);
        this.getStockComandatActivityByStockId.setInt(1, stockId);
        StockSums stockSums = new StockSums();
        ResultSet resultSet = this.getStockMagazieActivityByStockId.executeQuery();
        double fisa_in_magazie = Double.valueOf(0.0D);
        if (resultSet.next()) {
            fisa_in_magazie = resultSet.getDouble("magazie");
        }

        resultSet.close();
        ResultSet resultSet_comenziFerme = this.getStockComenziFermeActivityByStockId.executeQuery();
        double comenzi_ferme = Double.valueOf(0.0D);
        if (resultSet_comenziFerme.next()) {
            comenzi_ferme = resultSet_comenziFerme.getDouble("comenziferme");
        }

        resultSet_comenziFerme.close();
        ResultSet resultSet_cantitateComandata = this.getStockComandatActivityByStockId.executeQuery();
        double de_comandat = Double.valueOf(0.0D);
        if (resultSet_cantitateComandata.next()) {
            de_comandat = resultSet_cantitateComandata.getDouble("comandat");
        }

        resultSet_cantitateComandata.close();
        stockSums.inStock = fisa_in_magazie;
        stockSums.firmOrders = comenzi_ferme;
        stockSums.ordered = de_comandat;
        return stockSums;
    }

    /**
     * Rows are grouped by stock, counted quantity and unit name and numbered from 1 in label
     * order. counted is the quantity from corectii_items; the diff columns sum the ledger rows
     * whose id_document is the correction id for that stock, and coalesce makes them 0 when there
     * are none, so a line counted at 8 with one ledger row of 2 in shows counted 8 and
     * quantityDiff 2.
     */
    public final Vector<CorrectionReportRow> correctionReport(int idCorrection) throws SQLException {

        String query = "select stocks.label, stocks.id, ci.quantity as faptic, coalesce(sum(intrata - iesita),0) as diff_cant, "
                + "coalesce(sum(val_intrata_pa-val_iesita_pa),0) as diff_val_acz, "
                + "coalesce(sum(val_intrata_pv-val_iesita_pv),0) as diff_val_vz, messages.label as um  from corectii c  "
                + "inner join corectii_items ci on ci.id_corectie = c.id "
                + "inner join stocks on ci.id_stock = stocks.id "
                + "inner join units on stocks.id_unit = units.id "
                + "inner join messages on units.id_key = messages.id_key  "
                + "left outer join fisa_magazie fm on (c.id = fm.id_document and ci.id_stock = fm.id_Stock)  "
                + "where id_corectie = " + idCorrection
                + " group by stocks.label, stocks.id, ci.quantity, messages.label order by stocks.label";

        Vector<CorrectionReportRow> rows = new Vector<CorrectionReportRow>();
        int k = 1;

        ResultSet rs = QueryRunner.executeQuery(query, db_connection);
        while (rs.next()) {
            CorrectionReportRow row = new CorrectionReportRow();
            row.index = k++;
            row.label = rs.getString("label");
            int idstoc = rs.getInt("id");
            row.stockCode = String.valueOf(idstoc);
            row.stockId = idstoc;
            row.unit = rs.getString("um");
            row.counted = rs.getDouble("faptic");
            row.quantityDiff = rs.getDouble("diff_cant");
            row.buyValueDiff = rs.getDouble("diff_val_acz");
            row.sellValueDiff = rs.getDouble("diff_val_vz");
            rows.add(row);
        }
        rs.close();
        return rows;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception object propagates
        // unchanged, checked or not; T is inferred as RuntimeException at the call sites, and the
        // return type lets them write throw sneakyThrow(e) so the compiler sees each catch block
        // end in a throw.
        throw (T) thrown;
    }
}
