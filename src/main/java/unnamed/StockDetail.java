package unnamed;

/**
 * A stock in one warehouse: quantity, values, margin and alert flags; selected on the stock screen.
 */
public class StockDetail {
    public int stockId;
    public int unitId;
    public int warehouseId;
    public String label;
    public String unitName;
    public String extraInfo;
    public String warehouseName;
    public String sellValueText;
    public double warningLevel;
    public double criticalLevel;
    public double sellPrice;
    public double currentStock;
    public double buyValue;
    public double sellValue;
    public double margin;
    public double marginPercent;
    /**
     * The alert flags are stored values; nothing here recomputes them from currentStock.
     */
    public boolean belowCritical;
    public boolean belowWarning;
    public boolean selected;
}
