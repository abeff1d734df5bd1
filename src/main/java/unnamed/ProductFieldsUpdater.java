/*
 * Writes totalPrice, price and printerId into the Item2 fields of the same names and ignores
 * quantity, unlike ItemFieldsUpdater, which fills total, pricePerUnit and categoryId.
 */
package unnamed;

final class ProductFieldsUpdater implements ItemUpdater
{
    @Override
    public final void update(Item2 item, double quantity, int printerId, double price, double totalPrice)
    {
        item.totalPrice = totalPrice;
        item.price = price;
        item.printerId = printerId;
    }
}
