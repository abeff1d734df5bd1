/*
 * Builds a screen for the invoices issued to the client chosen in the combo: a form to enter or
 * change one invoice, filters, and a table of that client's unpaid invoices. refresh reads the
 * filter fields into filterValues, and reloadData keeps only the service rows that pass matches.
 * Amounts typed in the table's paid cells are summed into paidLabel. showPaymentDialog takes every
 * row with an amount, can record them through InvoiceService, hands them to a ReceiptCallback and
 * reloads. doStuff must run first, since it creates tableModel and invoiceTable, which every other
 * method uses.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import unnamed.Dialogs;

import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

import unnamed.AccountService;
import unnamed.BaseFrame;
import unnamed.ClearClientiFiltersAction;
import unnamed.DbManager;
import unnamed.InvoiceData;
import unnamed.InvoiceRow;
import unnamed.InvoiceService;
import unnamed.InvoiceTableModel;
import unnamed.Messages;
import unnamed.MoneyFormat;
import unnamed.NewRevenueTypeAction;
import unnamed.NumberParser;
import unnamed.ObjectTableModel;
import unnamed.PaymentMenuListener;
import unnamed.PrintClientDocumentAction;
import unnamed.PrintReceiptAction;
import unnamed.ReceiptCallback;
import unnamed.RegisterInfo;
import unnamed.ReloadFacturiClientiAction;
import unnamed.SaveInvoiceAction;

/**
 * The invoices issued to a client: a form to enter or change one, and the client's unpaid
 * invoices, where what is collected now is entered (in full, per product or typed) and then
 * recorded in the cash book with a receipt.
 */
public class FacturiClientiReport extends BaseFrame {

    /**
     * Column order of the invoice table; the static getters below hand the same model to the
     * helper actions.
     */
    static final String[] COLUMNS = {Messages.data, "Numar", Messages.valoare, "TVA", Messages.total, Messages.incasat};

    /** A date typed in the form (dd-MM-yyyy). */
    public static class DateField extends JTextField {
        DateField() {
            super(Formatters.DATE_FORMAT_RO.format(new Date()), 8);
        }

        // data scrisa, sau azi daca textul nu e o data
        public Date getDate() {
            try {
                return Formatters.DATE_FORMAT_RO.parse(getText());
            } catch (ParseException e) {
                return new Date();
            }
        }
    }

    private final JComboBox clientCombo = new JComboBox();
    private final JTextField invoiceNumberField = new JTextField(8);
    private final DateField datePicker = new DateField();
    private final JTextField totalField = new JTextField(8);
    private final JTextField vatTotalField = new JTextField(8);
    private final JTextField grandTotalField = new JTextField(8);
    /**
     * Index 0 ("Fiscal") becomes mode 2 in getPaymentMode and index 1 becomes 3.
     */
    private final JComboBox paymentModeCombo = new JComboBox(new String[] {"Fiscal", "Nefiscal"});
    private final JTextField numberFilter = new JTextField(6);
    private final JTextField fromFilter = new JTextField(8);
    private final JTextField toFilter = new JTextField(8);
    private final JTextField minimumFilter = new JTextField(6);
    /**
     * Keys are "numar", "de_la", "pana_la" and "minim". refresh fills it and matches reads it, and
     * a missing key means that filter is off.
     */
    private final Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
    private final JComboBox revenueTypeCombo = new JComboBox();
    /**
     * Set only by recalculateTotals, as the formatted sum of the table's paid amounts.
     */
    private final JLabel paidLabel = new JLabel("0.00");
    private ObjectTableModel tableModel;
    private JTable invoiceTable;
    /**
     * Filled by edit with only the row's id, and set back to null by resetForm; it stays null
     * until the first edit.
     */
    private InvoiceData editedInvoice;

    @Override
    public void doStuff() {
        // Created here and nowhere else; reloadData, recalculateTotals and the getters would hit a
        // null model before doStuff runs.
        tableModel = new ObjectTableModel(COLUMNS, new Class[0], new InvoiceTableModel(this));
        invoiceTable = new JTable(tableModel);
        // Swing client property that commits a cell edit when the table loses focus, so an amount
        // still being typed counts when a payment button is clicked.
        invoiceTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        invoiceTable.addMouseListener(new PaymentMenuListener(this));
        invoiceTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = invoiceTable.rowAtPoint(e.getPoint());
                // rowAtPoint gives -1 below the last row, so a double click on empty space does
                // not call edit.
                if (e.getClickCount() == 2 && row >= 0) {
                    edit((InvoiceRow) tableModel.getRow(row));
                }
            }
        });
        Dialogs.replaceItemsForCombo(clientCombo, AccountService.getInstance().getClients(), false);
        clientCombo.addActionListener(new ReloadFacturiClientiAction(this));

        JPanel form = new JPanel();
        form.add(new JLabel(Messages.client));
        form.add(clientCombo);
        form.add(new JLabel("Numar"));
        form.add(invoiceNumberField);
        form.add(new JLabel(Messages.data));
        form.add(datePicker);
        form.add(new JLabel(Messages.valoare));
        form.add(totalField);
        form.add(new JLabel("TVA"));
        form.add(vatTotalField);
        form.add(new JLabel(Messages.total));
        form.add(grandTotalField);
        form.add(paymentModeCombo);
        JButton save = new JButton(Messages.salveaza);
        save.addActionListener(new SaveInvoiceAction(this, this));
        form.add(save);

        JPanel filters = new JPanel();
        filters.add(new JLabel("Numar"));
        filters.add(numberFilter);
        filters.add(new JLabel("De la"));
        filters.add(fromFilter);
        filters.add(new JLabel("Pana la"));
        filters.add(toFilter);
        filters.add(new JLabel("Minim"));
        filters.add(minimumFilter);
        JButton apply = new JButton("Filtreaza");
        // Filtreaza re-reads all four filter fields; refresh then reloads the table.
        apply.addActionListener(e -> refresh());
        filters.add(apply);
        JButton clear = new JButton("Sterge filtrele");
        clear.addActionListener(new ClearClientiFiltersAction(this));
        filters.add(clear);

        JPanel payments = new JPanel();
        payments.add(new JLabel(Messages.incasat));
        payments.add(paidLabel);
        payments.add(new JLabel("Tip venit"));
        payments.add(revenueTypeCombo);
        JButton newType = new JButton("Tip venit nou");
        newType.addActionListener(e -> new NewRevenueTypeAction(this, this).execute());
        payments.add(newType);
        JButton receipt = new JButton("Chitanta");
        receipt.addActionListener(new PrintReceiptAction(this, this));
        payments.add(receipt);
        JButton document = new JButton("Document client");
        document.addActionListener(new PrintClientDocumentAction(this, this));
        payments.add(document);

        // One column with any number of rows, so the form sits above the filter bar.
        JPanel top = new JPanel(new GridLayout(0, 1));
        top.add(form);
        top.add(filters);
        setLayout(new BorderLayout());
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(invoiceTable), BorderLayout.CENTER);
        add(payments, BorderLayout.SOUTH);
        // Revenue types are loaded before the first reload so the payment bar is complete when the
        // table fills.
        refreshRevenueTypes(this);
        reloadData();
    }

    // facturile neincasate ale clientului ales, dupa filtre
    public void reloadData() {
        Vector rows = new Vector();
        Object client = clientCombo.getSelectedItem();
        if (client instanceof Client) {
            // The fiscal/non-fiscal choice in whatToPrint goes to the query. A selection that is
            // not a Client leaves rows empty.
            for (InvoiceRow row : InvoiceService.getInstance().getUnpaidInvoices(((Client) client).getId(), whatToPrint)) {
                if (matches(row)) {
                    rows.add(row);
                }
            }
        }
        // Rows are replaced even when empty, which clears the previous client's invoices, and the
        // paid total is then recomputed from the new rows.
        tableModel.setRows(rows);
        recalculateTotals(this);
    }

    private boolean matches(InvoiceRow row) {
        String number = (String) filterValues.get("numar");
        Date from = (Date) filterValues.get("de_la");
        Date to = (Date) filterValues.get("pana_la");
        Double minimum = (Double) filterValues.get("minim");
        // The number filter matches substrings: "12" passes 112 and 1203. The from date is
        // inclusive through !before. For the to date, one day in milliseconds is added, so a to of
        // day D at midnight takes any row before D+1 at midnight, which covers all of day D.
        return (number == null || String.valueOf(row.number).contains(number))
                && (from == null || !row.date.before(from))
                && (to == null || row.date.before(new Date(to.getTime() + 24L * 3600 * 1000)))
                && (minimum == null || row.total >= minimum);
    }

    // citeste filtrele din campuri; un camp gol sau gresit nu filtreaza
    @Override
    public void refresh() {
        // Cleared first, so a field emptied since the last filter stops filtering.
        filterValues.clear();
        if (Validators.correctString(numberFilter.getText())) {
            filterValues.put("numar", numberFilter.getText().trim());
        }
        // Both dates share one try. If the from date fails, the to date is never parsed. If only
        // the to date fails, the from date stays set. reloadData still runs after the error
        // dialog.
        try {
            if (Validators.correctString(fromFilter.getText())) {
                filterValues.put("de_la", Formatters.DATE_FORMAT_RO.parse(fromFilter.getText()));
            }
            if (Validators.correctString(toFilter.getText())) {
                filterValues.put("pana_la", Formatters.DATE_FORMAT_RO.parse(toFilter.getText()));
            }
        } catch (ParseException e) {
            Dialogs.errorDialog(this, "Format de data incorect", Messages.nuPotContinua);
        }
        // Stored only when the text validates as a number; matches casts this entry to Double.
        if (Validators.correctDouble(minimumFilter.getText())) {
            filterValues.put("minim", NumberParser.parse(minimumFilter.getText()));
        }
        reloadData();
    }

    // o factura adusa in formular, pentru modificare
    void edit(InvoiceRow row) {
        // A fresh object with only the id; the other values stay in the form fields for the save
        // action.
        editedInvoice = new InvoiceData();
        editedInvoice.id = row.id;
        invoiceNumberField.setText(row.number);
        datePicker.setText(Formatters.DATE_FORMAT_RO.format(row.date));
        // String.valueOf shows raw doubles, e.g. 12.5 as "12.5", not in money format.
        totalField.setText(String.valueOf(row.value));
        vatTotalField.setText(String.valueOf(row.vat));
        grandTotalField.setText(String.valueOf(row.total));
    }

    public static void reload(FacturiClientiReport r) {
        r.reloadData();
    }

    public static void resetForm(FacturiClientiReport r) {
        // The client, payment mode and table are left as they are; only the invoice fields and the
        // edit target are cleared.
        r.editedInvoice = null;
        r.invoiceNumberField.setText("");
        r.totalField.setText("");
        r.vatTotalField.setText("");
        r.grandTotalField.setText("");
        // The date goes back to today, like a new DateField.
        r.datePicker.setText(Formatters.DATE_FORMAT_RO.format(new Date()));
    }

    // suma incasata acum, pe toate facturile
    public static void recalculateTotals(FacturiClientiReport r) {
        double paid = 0;
        // Rows with nothing typed add their paid value too; this sum covers every row, unlike
        // showPaymentDialog, which takes only positive amounts.
        for (Object row : r.tableModel.getRows()) {
            paid += ((InvoiceRow) row).paid;
        }
        r.paidLabel.setText(MoneyFormat.format(paid));
    }

    public static void refreshRevenueTypes(FacturiClientiReport r) {
        try {
            // Commit follows the read, and release runs in finally on success or failure. A
            // SQLException is only logged, so the combo may keep its old items.
            Dialogs.replaceItemsForCombo(r.revenueTypeCombo, DbManager.getInstance().getCommonsDao().getRevenueTypes(), false);
            DbManager.getInstance().db.commit();
        } catch (SQLException e) {
            Logger.logException(r, e);
        } finally {
            DbManager.getInstance().db.release();
        }
    }

    /**
     * Collects what was entered on the invoices: asks the cash register, the document's series and
     * number and the notes; with recordPayments the amounts go into the cash book. Then the
     * callback prints or publishes the document, and the list reloads.
     */
    public static void showPaymentDialog(FacturiClientiReport r, JPanel parent, ReceiptCallback callback, boolean recordPayments) {
        Object client = r.clientCombo.getSelectedItem();
        // Only rows with a positive amount are taken: amounts 100, 0 and 50.5 give two rows and a
        // total of 150.5, which becomes the dialog title.
        Vector<InvoiceRow> paid = new Vector<InvoiceRow>();
        double total = 0;
        for (Object o : r.tableModel.getRows()) {
            InvoiceRow row = (InvoiceRow) o;
            if (row.paid > 0) {
                paid.add(row);
                total += row.paid;
            }
        }
        // Stops when no client is chosen or nothing was typed, before any dialog or database call.
        if (!(client instanceof Client) || paid.isEmpty()) {
            Dialogs.errorDialog(parent, "Nu ati incasat nimic", Messages.nuPotContinua);
            return;
        }
        JComboBox registers = new JComboBox(InvoiceService.getInstance().getRegisters());
        JTextField serie = new JTextField(10);
        Object type = r.revenueTypeCombo.getSelectedItem();
        // Notes start as the chosen revenue type's text and can be edited.
        JTextField notes = new JTextField(type == null ? "" : type.toString(), 20);
        Object[] form = {"Registru", registers, "Serie si numar", serie, "Observatii", notes};
        if (javax.swing.JOptionPane.showConfirmDialog(parent, form, MoneyFormat.format(total),
                javax.swing.JOptionPane.OK_CANCEL_OPTION) != javax.swing.JOptionPane.OK_OPTION) {
            return;
        }
        // A series is always needed, because the callback prints it; a register is needed only
        // when recording.
        if (!Validators.correctString(serie.getText()) || (recordPayments && registers.getSelectedItem() == null)) {
            Dialogs.errorDialog(parent, "Alegeti registrul si completati seria", Messages.nuPotContinua);
            return;
        }
        // One instant serves both the recorded payment time and the date passed to the callback,
        // so they match.
        Date now = new Date();
        // When recordPayments is false the service is skipped. A failed record stops here, so
        // nothing is printed for unrecorded payments.
        if (recordPayments && !InvoiceService.getInstance().recordPayments(paid, ((RegisterInfo) registers.getSelectedItem()).id,
                serie.getText(), notes.getText(), new Timestamp(now.getTime()), r.whatToPrint)) {
            Dialogs.errorDialog(parent, Messages.operatieEsuata, Messages.eroare);
            return;
        }
        // The list is reloaded from the service after the callback, replacing the rows whose
        // amounts were just used.
        callback.printReceipt(serie.getText(), total, notes.getText(), now, (Client) client);
        r.reloadData();
    }

    /**
     * getListModel, getTableModel and getReportTableModel all return this same model.
     */
    public static ObjectTableModel getListModel(FacturiClientiReport r) {
        return r.tableModel;
    }

    public static ObjectTableModel getTableModel(FacturiClientiReport r) {
        return r.tableModel;
    }

    public static ObjectTableModel getReportTableModel(FacturiClientiReport r) {
        return r.tableModel;
    }

    public static JTable getInvoiceTable(FacturiClientiReport r) {
        return r.invoiceTable;
    }

    // ce linii se incaseaza: fiscale, nefiscale sau toate, ca ecranul
    public static int getPaymentSource(FacturiClientiReport r) {
        // getPaymentSource and getEditPaymentSource return the same whatToPrint value.
        return r.whatToPrint;
    }

    public static int getEditPaymentSource(FacturiClientiReport r) {
        return r.whatToPrint;
    }

    // documentul facturii: 2 fiscal, 3 nefiscal
    public static int getPaymentMode(FacturiClientiReport r) {
        // Any index other than 0, including -1 for no selection, gives 3.
        return r.paymentModeCombo.getSelectedIndex() == 0 ? 2 : 3;
    }

    public static int getEditPaymentMode(FacturiClientiReport r) {
        return getPaymentMode(r);
    }

    public static InvoiceData getEditedInvoice(FacturiClientiReport r) {
        return r.editedInvoice;
    }

    public static JComboBox getClientCombo(FacturiClientiReport r) {
        return r.clientCombo;
    }

    public static DateField getDatePicker(FacturiClientiReport r) {
        return r.datePicker;
    }

    public static JTextField getInvoiceNumberField(FacturiClientiReport r) {
        return r.invoiceNumberField;
    }

    public static JTextField getTotalField(FacturiClientiReport r) {
        return r.totalField;
    }

    public static JTextField getVatTotalField(FacturiClientiReport r) {
        return r.vatTotalField;
    }

    public static JTextField getGrandTotalField(FacturiClientiReport r) {
        return r.grandTotalField;
    }

    /**
     * The four filter getters return, in order, the number, from date, to date and minimum fields.
     */
    public static JTextField getFirstFilterField(FacturiClientiReport r) {
        return r.numberFilter;
    }

    public static JTextField getSecondFilterField(FacturiClientiReport r) {
        return r.fromFilter;
    }

    public static JTextField getThirdFilterField(FacturiClientiReport r) {
        return r.toFilter;
    }

    public static JTextField getFourthFilterField(FacturiClientiReport r) {
        return r.minimumFilter;
    }

    /**
     * Returns the live map, so changes made by callers affect the next matches call until refresh
     * clears it.
     */
    public static Hashtable getFilterValues(FacturiClientiReport r) {
        return r.filterValues;
    }
}
