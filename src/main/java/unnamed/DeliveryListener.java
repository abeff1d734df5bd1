/*
 * Builds the delivery note of the order shown in the owner panel as plain text and sends it to the
 * default printer. The note starts with the order id and the current date and time. Then come the
 * client and the delivery address, each only when present, and one line per selected order line.
 * Nothing is printed when there is no order or no line is selected. A missing printer or a failed
 * print is logged and shown as a failed operation.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Date;

import javax.swing.JPanel;

import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;

/**
 * "Livrare": the delivery note of the selected lines, with the client and the delivery address,
 * on the bill printer.
 */
final class DeliveryListener implements ActionListener {
    private DeliveryOrderPanel owner;
    private Component parent;
    private JPanel panel;

    DeliveryListener(DeliveryOrderPanel owner, Component parent, JPanel panel) {
        this.owner = owner;
        this.parent = parent;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (owner.order == null) {
            Dialogs.errorDialog(panel, Messages.comandaGoala, Messages.nuPotContinua);
            return;
        }
        StringBuilder text = new StringBuilder("LIVRARE comanda ").append(owner.order.getId()).append("  ")
                .append(Formatters.DATE_AND_TIME_FORMAT.format(new Date())).append('\n');
        // The client is looked up by the order's client id; when none is found its line is left
        // out.
        Client client = AccountService.getInstance().getClient(owner.order.getIdClient());
        if (client != null) {
            text.append(client).append('\n');
        }
        if (owner.order.getAdresaLivrare() != null) {
            text.append(owner.order.getAdresaLivrare()).append('\n');
        }
        // Counts the selected lines so that a note with no products is refused before the printer
        // is reached.
        int lines = 0;
        for (Item2 line : owner.orderTm._sales) {
            if (line.selected) {
                // For quantity 2 of "Pizza" this appends "2 x Pizza", with the quantity written by
                // MoneyFormat.formatAmount.
                text.append(MoneyFormat.formatAmount(line.quantity)).append(" x ").append(line.productName).append('\n');
                lines++;
            }
        }
        if (lines == 0) {
            Dialogs.okDialog(panel, "Nu sunt produse selectate pentru livrare", Messages.eroare);
            return;
        }
        AbstractPrinter printer = PrinterManager.getInstance().getDefaultPrinter();
        try {
            // A missing default printer is turned into an IOException, so it gets the same logging
            // and error dialog as a failed print.
            if (printer == null) {
                throw new IOException("nicio imprimanta");
            }
            printer.print(text.toString());
        } catch (IOException ex) {
            Logger.logException(this, ex);
            Dialogs.errorDialog(panel, Messages.operatieEsuata, Messages.nuPotContinua);
        }
    }
}
