package unnamed;

/**
 * Keeps a preorder line's quantity and value as stored.
 */
final class PreorderSalesUpdater implements ItemUpdater {

    @Override
    public final void update(Item2 item, double quantity, int printerId, double price, double totalPrice) {
        item.quantity = quantity;
        item.total = totalPrice;
    }
}
