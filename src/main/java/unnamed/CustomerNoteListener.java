/*
 * Stores a trimmed note on the current order's client through ClientNotes, after an input dialog.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.prinezo.utils.noarch.Validators;

/**
 * "Observatii client": a note about the order's client, shown with the client's history.
 */
final class CustomerNoteListener implements ActionListener {
    private JPanel panel;
    private OrderPanel owner;

    CustomerNoteListener(OrderPanel owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // No order, or a client id of zero or below, shows an error before any prompt.
        if (owner.order == null || owner.order.getIdClient() <= 0) {
            Dialogs.errorDialog(panel, DialogMessages.alegetiUnClient, DialogMessages.nuPotContinua);
            return;
        }
        String note = JOptionPane.showInputDialog(panel, "Observatii client", "");
        // A cancelled dialog gives null from showInputDialog; correctString decides whether
        // anything is stored.
        if (Validators.correctString(note)) {
            ClientNotes.getInstance().addNote(note.trim(), owner.order.getIdClient());
        }
    }
}
