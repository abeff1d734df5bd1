package unnamed;

/**
 * A line of an issued invoice as it is collected: its value, what was collected on it, what is
 * collected now and the rest.
 */
public class PaymentDetail {
    public String productName;
    public int id;
    public double value;
    public double paid;
    public double payNow;
    public double rest;

    public PaymentDetail(String productName, int id, double value, double paid) {
        this.productName = productName;
        this.id = id;
        this.value = value;
        this.paid = paid;
        // payNow is still 0 here, so rest starts as value minus paid.
        recalculate();
    }

    public void recalculate() {
        // For example, 100 - 30 - 50 leaves 20. Call this again after changing payNow or paid.
        rest = value - paid - payNow;
    }
}
