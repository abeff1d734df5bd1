package unnamed;

/**
 * Invoicing selection rule: only lines not yet invoiced qualify, and an unpaid line triggers a
 * warning unless invoicing before payment is configured.
 */
final class InvoicedProductFilter implements ItemFilter {
   @Override
   public final boolean isSelectable(Item2 item) {
      return !item.invoiced ? true : false;
   }

   @Override
   public final String getNoneSelectableMessage() {
      return "Toate produsele selectate sunt deja facturate";
   }

   @Override
   public final String getSelectionWarning(Item2 item) {
      // Null means no warning; otherwise the warning names the product.
      return !AppSettings3.getInstance().invoiceBeforePayment && !item.paid ?
              new StringBuilder("Produsul ").append(item.productName).append(" nu este achitat. Continuam").toString() :
              null;
   }
}
