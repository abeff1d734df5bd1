package unnamed;

/**
 * Which lines of an order an action (payment, invoice) takes: the lines it can take, the message
 * when none of the chosen can be taken, and a warning (null for none) on a line it takes.
 */
public interface ItemFilter {

    /**
     * False keeps this line out of the action.
     */
    boolean isSelectable(Item2 item);

    String getNoneSelectableMessage();

    String getSelectionWarning(Item2 item);
}
