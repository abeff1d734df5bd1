package unnamed;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * A line of the kitchen display (productie), or the sum of several: the product with its
 * quantity, value and details, its table (free1), section and status, and its place in a platou
 * group.
 */
public class ProductieRow {
    public int id;
    public String free1;
    public String timeText;
    public Timestamp timestamp;
    public String details;
    public String productName;
    public int platou;
    public int userId;
    public int orderId;
    public int sectionId;
    public int subcategoryId;
    public int productId;
    public int status;
    public double quantity;
    public double value;
    /**
     * For a summed row, the ids of the lines it adds up, as setStatus takes them.
     */
    public Vector<Integer> productieIds;
    public boolean startsGroup;
    public boolean continuesGroup;
    public boolean endsGroup;
}
