package ro.ixsanix.stocks;

/**
 * A line of a stock transfer or delivery note (transfer_items row): the stock, quantity and prices.
 */
public class StockTransferItem {
    public int id;
    public int stockId;
    public String code;
    public String name;
    public String unit;
    public String barCode;
    public double quantity;
    public double price;
    public double sellPrice;
    public double buyPrice;
}
