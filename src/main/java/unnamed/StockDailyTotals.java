package unnamed;

import java.sql.Date;

/**
 * The buy and sell values that entered and left a warehouse on one day.
 */
public class StockDailyTotals {
    public String label;
    public double valueInBuy;
    public double valueOutBuy;
    public double valueInSell;
    public double valueOutSell;
    public Date date;

    /**
     * The four values come in order in-buy, out-buy, in-sell, out-sell, and are easy to swap.
     */
    public StockDailyTotals(String label, double valueInBuy, double valueOutBuy, double valueInSell, double valueOutSell, Date date) {
        this.label = label;
        this.valueInBuy = valueInBuy;
        this.valueOutBuy = valueOutBuy;
        this.valueInSell = valueInSell;
        this.valueOutSell = valueOutSell;
        this.date = date;
    }
}
