/*
 * Asks for a free-text comment and, when the validator accepts it, stores it as a note for the
 * client selected in the order screen's clients combo.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JOptionPane;

import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Validators;

final class ClientCommentListener implements ActionListener {
    private OrderScreen orderScreen;

    ClientCommentListener(OrderScreen orderScreen) {
        this.orderScreen = orderScreen;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String comment;
        if (Validators.correctString(comment = JOptionPane.showInputDialog(MainWindow.frame, "Comentariu despre client", ""))) {
            Client selectedClient = (Client) this.orderScreen.clienti.getSelectedItem();
            // The note text is the current date and time, formatted with
            // Formatters.DATE_AND_TIME_FORMAT, then ": " and the comment.
            String timestamp = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
            ClientNotes.getInstance().addNote(timestamp + ": " + comment, selectedClient.getId());
        }

    }
}
