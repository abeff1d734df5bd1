/*
 * Builds a NoteListPanel that reaches the order panel through this listener's frame field, and
 * shows it in a dialog titled Messages.verificareNota. doStuff runs before the dialog is created,
 * so the table is built and sized before it is shown.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class VerifyNoteListener implements ActionListener {
   final BaseOrderPanel frame;

   VerifyNoteListener(BaseOrderPanel frame) {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      NoteListPanel notePanel = new NoteListPanel(this);
      notePanel.doStuff();
      JDialog dialog = Dialogs.getJDialog(notePanel, MainWindow.frame, Messages.verificareNota, 1.1);
      dialog.setVisible(true);
   }
}
