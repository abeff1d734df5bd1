package unnamed;

/**
 * A table with lines on the kitchen display: its name (free1, shown as masa), the waiter, the
 * order and its number (primaryNumber), and whether the display has shown its lines yet.
 */
public class TableOrder {
    public String free1;
    public String masa;
    public String login;
    public String userName;
    public int orderId;
    public int humanOrderId;
    public int primaryNumber;
    public int secondaryNumber;
    public int status;
    /**
     * False until the display has shown this table's lines.
     */
    public boolean viewed;
}
