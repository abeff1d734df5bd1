/*
 * Builds an invoice from a client's order lines and shows a text preview with totals, next to
 * editable series and number fields. The number starts as the next one of the series, read through
 * nextNumber. Save checks the number, writes the invoice through InvoiceService.saveInvoice,
 * prints the preview on the default printer and closes. The caller then reads invoiceId.
 */
package unnamed;


import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

/**
 * The invoice (factura) of order lines for a client: series and number (the next of the series)
 * are asked, then the invoice is saved (facturi_emise, with its lines and orders) and printed on
 * the bill printer. The last argument is the caller's settings (the delivery desk's parameters,
 * the location's settings or none): the invoice takes nothing from them.
 */
public class InvoicePrintDialog extends JDialog {
    // the saved invoice, -1 while none
    public int invoiceId = -1;
    /**
     * Prefilled from the serieFactura setting, empty when that is unset.
     */
    private final JTextField serie = new JTextField(AppSettings.getInstance().getString("serieFactura", ""), 8);
    private final JTextField numar = new JTextField(8);

    /**
     * The dialog is modal, so the constructor returns only once the dialog is closed, and
     * invoiceId is settled by then.
     */
    public InvoicePrintDialog(Component parent, Vector lines, int idClient, Waiter waiter, String paymentDetails,
            Object settings) {
        super(MainWindow.frame, Messages.factura, true);
        // An unknown client leaves the preview's first line empty.
        Client client = AccountService.getInstance().getClient(idClient);
        StringBuilder text = new StringBuilder(client == null ? "" : client.toString()).append('\n');
        double total = 0;
        double vat = 0;
        Vector<InvoiceItem> items = new Vector<InvoiceItem>();
        Vector<Integer> orders = new Vector<Integer>();
        for (Object o : lines) {
            Item2 l = (Item2) o;
            // Line totals include VAT, so the VAT is taken out: a total of 119 at rate 0.19 gives
            // 119 * 0.19 / 1.19 = 19.
            double lineVat = l.total * l.vatRate / (1 + l.vatRate);
            // A zero quantity gives price 0 instead of a division by zero.
            double price = l.quantity == 0 ? 0 : l.total / l.quantity;
            // Only order lines that have a warehouse carry its id; every other line gets -1.
            int warehouse = l instanceof OrderLine && ((OrderLine) l).warehouse != null ? ((OrderLine) l).warehouse.id : -1;
            // The net unit price is the gross unit price minus the per-unit VAT: quantity 2, total
            // 119 and VAT 19 give 59.5 - 9.5 = 50.
            items.add(new InvoiceItem(l.quantity, warehouse, l.productId, price,
                    price - (l.quantity == 0 ? 0 : lineVat / l.quantity), lineVat, l.productName, ""));
            // Each positive order id is kept once, so an order with several lines is linked to the
            // invoice only once.
            if (l.orderId > 0 && !orders.contains(l.orderId)) {
                orders.add(l.orderId);
            }
            total += l.total;
            vat += lineVat;
            text.append(MoneyFormat.formatAmount(l.quantity)).append(" x ").append(l.productName).append("  ")
                    .append(MoneyFormat.format(l.total)).append('\n');
        }
        text.append("TOTAL ").append(MoneyFormat.format(total)).append("  TVA ").append(MoneyFormat.format(vat));
        // Computed once, for the series shown at opening; editing the series field later does not
        // refresh the number.
        numar.setText(String.valueOf(nextNumber(serie.getText())));
        JTextArea area = new JTextArea(text.toString());
        area.setEditable(false);
        JPanel fields = new JPanel(new GridLayout(0, 2));
        fields.add(new JLabel("Serie"));
        fields.add(serie);
        fields.add(new JLabel("Numar"));
        fields.add(numar);
        JButton save = new JButton(Messages.salveaza);
        final double value = total;
        final double totalVat = vat;
        save.addActionListener(e -> {
            // Only the number is checked here; the Integer.parseInt below relies on this check.
            if (!Validators.correctInteger(numar.getText())) {
                Dialogs.errorDialog(this, "Numar factura incorect", Messages.nuPotContinua);
                return;
            }
            Timestamp now = new Timestamp(System.currentTimeMillis());
            // The net value is the total minus the VAT and the due date equals the issue date.
            // Payment mode 1 makes the document non-fiscal, and -1 stores no company.
            invoiceId = InvoiceService.getInstance().saveInvoice(idClient, value - totalVat, totalVat, value,
                    serie.getText(), Integer.parseInt(numar.getText()), now, items, waiter == null ? -1 : waiter.id,
                    now, 3, orders, "", "", false, 1, -1, StockLogic.COMANDA_TYPE.EFECTUAT, paymentDetails);
            // On failure invoiceId is negative and the dialog stays open, so the user can try
            // again.
            if (invoiceId < 0) {
                Dialogs.errorDialog(this, Messages.operatieEsuata, Messages.nuPotContinua);
                return;
            }
            // Printing comes after the save, so a missing printer or an I/O error leaves the
            // invoice saved, and the dialog still closes.
            AbstractPrinter printer = PrinterManager.getInstance().getDefaultPrinter();
            try {
                if (printer != null) {
                    printer.print("FACTURA " + serie.getText() + " " + numar.getText() + "  "
                            + Formatters.DATE_FORMAT.format(new Date()) + "\n" + text + "\n" + paymentDetails);
                }
            } catch (IOException ex) {
                Logger.logException(this, ex);
            }
            dispose();
        });
        add(fields, BorderLayout.NORTH);
        add(new JScrollPane(area), BorderLayout.CENTER);
        add(save, BorderLayout.SOUTH);
        setSize(500, 400);
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /**
     * The hotel's invoice: as above, the guest's data (name, room, address, identity document)
     * going on it under the payment details.
     */
    public InvoicePrintDialog(Component parent, Vector lines, int idClient, Waiter waiter, InvoiceClientData guest,
            String paymentDetails, Object settings) {
        // The guest's text goes on a new line after the payment details; null payment details
        // become empty.
        this(parent, lines, idClient, waiter, (paymentDetails == null ? "" : paymentDetails) + "\n" + guest, settings);
    }

    // the highest number of the series, plus one
    private static int nextNumber(String serie) {
        try {
            java.sql.PreparedStatement ps = InvoiceService.getInstance().getInvoiceDao().selectInvoiceNumbers;
            ps.setString(1, serie);
            ResultSet rs = ps.executeQuery();
            // An empty result starts the series at 1.
            int n = rs.next() ? rs.getInt(1) + 1 : 1;
            rs.close();
            ConnectionPool.getInstance().commit();
            return n;
        } catch (SQLException e) {
            Logger.logException(InvoicePrintDialog.class, e);
            return 1;
        } finally {
            // The connection is released whether the read succeeded or failed.
            ConnectionPool.getInstance().releaseConnection();
        }
    }
}
