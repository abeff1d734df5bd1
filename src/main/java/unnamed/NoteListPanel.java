/*
 * Shows the owning order panel's orderTm rows in a footerless table whose cells come from
 * NoteTableModel. doStuff builds the UI and applies the row height from the panel's config, so it
 * must run before the panel is displayed.
 */
package unnamed;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.table.AbstractListPanel;

final class NoteListPanel extends AbstractListPanel {
   final VerifyNoteListener outer;

   NoteListPanel(VerifyNoteListener outer) {
      super();
      this.outer = outer;
   }

   @Override
   public final ObjectTableModel createTableModel() {
      this.tm = new ObjectTableModel(NoteColumns.names, NoteColumns.widths, new NoteTableModel(this));
      return this.tm;
   }

   @Override
   public final JPanel createFooterPanel() {
      return null;
   }

   @Override
   public final Vector loadRows() {
      return this.outer.frame.orderTm.getRows();
   }

   @Override
   public final void doStuff() {
      this.buildUI(false);
      MainWindow.setRowHeight(this.table, this.outer.frame.config.rowHeight);
   }
}
