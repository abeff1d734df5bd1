/*
 * Supplies the cells of NoteListPanel's table from SaleLine rows. Column 0 shows the product name,
 * with the preparation in brackets when present; column 1 shows the quantity; column 2 shows the
 * formatted total. Every cell is wrapped in HTML with a font size from the order panel's config,
 * and no cell is editable.
 */
package unnamed;

import java.util.Vector;

import ro.prinezo.utils.noarch.Validators;

final class NoteTableModel implements CellModel {
   private NoteListPanel panel;
   NoteTableModel(NoteListPanel panel) {
      this.panel = panel;
   }

   @Override
   public final Object getValueAt(int row, int column, Vector rows) {
      SaleLine sale = (SaleLine)rows.elementAt(row);
      // Any column beyond 2 renders as empty text inside the HTML wrapper.
      String text = "";
      switch(column) {
      case 0:
         text = sale.productName;
         String note = sale.preparation;
         if (Validators.correctString(note)) {
            text = text + " (" + note + ")";
         }
         break;
      case 1:
         text = text + sale.getQuantity();
         break;
      case 2:
         text = text + MoneyFormat.format(sale.getTotal());
      }

      // A config fontSize of 2 yields a font tag with size "+2".
      return "<html><font size=\"+" + this.panel.outer.frame.config.fontSize + "\">" + text + "</font></html>";
   }

   @Override
   public final boolean isCellEditable(int row, int column) {
      return false;
   }

   @Override
   public final void setValueAt(Object value, int row, int column, Vector rows) {
   }
}
