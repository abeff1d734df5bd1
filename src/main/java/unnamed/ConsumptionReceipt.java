package unnamed;

import java.sql.Timestamp;
/**
 * A bonuri_consum row: a consumption receipt of a warehouse.
 */
public class ConsumptionReceipt {
    public int id;
    public int warehouseId;
    /**
     * The receipt's own number, separate from id, the row key.
     */
    public int number;
    public Timestamp date;
    public double total;
    public String warehouseName;
    public String notes;
}
