/*
 * One line of a stock card: a ledger movement's date, product and document, its quantities and
 * values in and out at buy and sell price, and the quantity and value balances after it.
 */
package unnamed;

import ro.ixsanix.stocks.StockLogic;
/**
 * A stock-card line: one movement of the ledger with the running balances.
 */
public class MovementRow {
    public String date;
    public String productName;
    public String document;
    public double quantityIn;
    public double quantityOut;
    public double quantityBalance;
    public double valueInBuy;
    public double valueInSell;
    public double valueOutBuy;
    public double valueOutSell;
    public double buyValueBalance;
    public double sellValueBalance;
    public double buyPrice;
    public int stockId;
    public int entryId;
    public int warehouseId;
    public int partnerId;
    public StockLogic.COMANDA_TYPE comandaType;
}
