package unnamed;

/**
 * A line of the sales table as the order screens read it back; moving it to another order moves
 * its pending (unpaid) value too.
 */
public class SaleLine extends Item2 {
    /**
     * The unpaid value, which moves with the line to another order.
     */
    public double pendingValue;
    public double movedValue;
}
