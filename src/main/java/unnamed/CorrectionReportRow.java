package unnamed;

/**
 * A line of a stock count (correction): counted quantity and the differences it made.
 */
public class CorrectionReportRow {
    public int index;
    public int stockId;
    public String label;
    public String stockCode;
    public String unit;
    public double counted;
    /**
     * The differences the count made, in quantity and at buy and sell value.
     */
    public double quantityDiff;
    public double buyValueDiff;
    public double sellValueDiff;
}
