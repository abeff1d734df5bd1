/*
 * Writes the total, unit price and printer id into an Item2's total, pricePerUnit and categoryId
 * fields; quantity is ignored.
 */
package unnamed;

final class ItemFieldsUpdater implements ItemUpdater
{
    @Override
    public final void update(Item2 item, double quantity, int printerId, double price, double totalPrice)
    {
        item.total = totalPrice;
        item.pricePerUnit = price;
        item.categoryId = printerId;
    }
}
