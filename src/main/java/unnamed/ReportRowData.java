/*
 * Mutable holder of one report row's values in public fields. Two helpers turn the optional total
 * and paid values into display text.
 */
package unnamed;

public final class ReportRowData {
    /**
     * Boxed so null can mean "not set", which the helpers render as "-".
     */
    public Double paidValue;
    public Double totalValue;
    public int rowCount;
    public String name;
    public String reference;
    public String number;
    public String date;
    public double amount;
    public double vat;
    public double discount;
    public double netAmount;
    public double paidAmount;
    public double balance;

    /**
     * Returns "-" when totalValue is null, and otherwise the MoneyFormat text of the value.
     */
    public final String getFormattedTotal() {
        if (this.totalValue != null) {
            return MoneyFormat.format(this.totalValue);
        } else {
            return "-";
        }
    }

    public final String getFormattedPaid() {
        if (this.paidValue != null) {
            return MoneyFormat.format(this.paidValue);
        } else {
            return "-";
        }
    }
}
