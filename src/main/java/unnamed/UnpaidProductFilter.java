/*
 * Payment selection rule: unpaid lines qualify, and when invoicing must come before payment they
 * must also be invoiced; no warnings are produced.
 */
package unnamed;

final class UnpaidProductFilter implements ItemFilter {
   @Override
   public final boolean isSelectable(Item2 item) {
      if (AppSettings3.getInstance().invoiceBeforePayment) {
         // For example, in that mode an unpaid line that is not yet invoiced is excluded.
         return (!item.paid && item.invoiced) ? true : false;
      } else {
         return !item.paid ? true : false;
      }
   }

   @Override
   public final String getNoneSelectableMessage() {
      return "Toate produsele selectate sunt deja incasate";
   }

   @Override
   public final String getSelectionWarning(Item2 item) {
      return null;
   }
}
