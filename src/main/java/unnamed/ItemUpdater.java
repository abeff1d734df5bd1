package unnamed;

/**
 * Takes the stored values of an order line after RestLogic.updateSales wrote it.
 */
public interface ItemUpdater {

    void update(Item2 item, double quantity, int printerId, double price, double totalPrice);
}
