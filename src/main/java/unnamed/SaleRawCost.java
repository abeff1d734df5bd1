package unnamed;

/**
 * Raw-material cost of one sale line, as discharged from the stock ledger (null when not discharged).
 */
public class SaleRawCost {
    /**
     * A Double, so that null can mean the line was not discharged from stock.
     */
    public Double rawMaterialValue;
    public int productId;
    public int saleId;
    public double quantitySold;
    public String query;
}
