package unnamed;

import java.sql.Timestamp;

/**
 * A correction of a sold line: who asked, who allowed it, the product, price, quantity and why
 * (the corrections table); the stock side reads its date and warehouse.
 */
public class Correction {
    public int id;
    public int idWaiter;
    public int idSupervisor;
    public String product;
    public double ppu;
    public String explanation;
    public double quantity;
    /**
     * An Integer so a missing section can be null; the other ids are plain ints and default to 0.
     */
    public Integer idSectie;
    public Timestamp date;
    public int warehouseId;
}
