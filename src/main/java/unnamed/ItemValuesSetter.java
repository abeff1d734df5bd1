/*
 * Sets the sale line's price, discount and code from the matching arguments, leaving its other
 * fields unchanged.
 */
package unnamed;

final class ItemValuesSetter implements ItemUpdater {
   @Override
   public final void update(SaleLine sale, double baseValue, int code, double discount, double price) {
      sale.price = price;
      sale.discount = discount;
      sale.code = code;
   }
}
