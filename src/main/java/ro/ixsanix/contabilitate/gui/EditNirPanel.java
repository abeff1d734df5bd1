/*
 * Runs the goods receipt screen. The header fields pick the supplier, series, date and fiscal
 * flag, and the entry row builds one NirEntryFull at a time into the lines vector that the table
 * shows; save hands all lines to DbManager.saveNir. addLine, removeRow and editRow change the
 * vector, and renumber refreshes the table model after each change. edit loads an existing invoice
 * and its NIR lines into the same state and shows the panel in a dialog, which save disposes on
 * success. Static helpers give outside code access to the private fields.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.Dialogs;

import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Validators;

import unnamed.AccountService;
import unnamed.DbManager;
import unnamed.DiscountFocusListener;
import unnamed.FocusRequestAction;
import unnamed.MainWindow;
import unnamed.MathUtils;
import unnamed.Messages;
import unnamed.MoneyFormat;
import unnamed.NirEntryTableModel;
import unnamed.NirTableMouseListener;
import unnamed.NumberParser;
import unnamed.ObjectTableModel;
import unnamed.PriceFocusListener;
import unnamed.QuantityFocusAdapter;
import unnamed.QuantityFocusListener2;
import unnamed.RecalculateFocusListener;
import unnamed.StockRefreshAction;
import unnamed.TotalFieldFocusListener;
import unnamed.TotalTextAction;
import unnamed.TotalsFocusAdapter;
import unnamed.VatFocusListener;
import unnamed.Warehouse;

/**
 * Goods receipt (NIR): a supplier invoice entered line by line (stock, quantity, buy price, VAT,
 * markup, giving the sale price), then saved with its NIR and stock ledger entries. Also edits an
 * invoice of the supplier invoices report.
 */
public class EditNirPanel extends AbstractListPanel {

    public static final String[] COLUMNS = {"Nr", "Produs", "UM", "Cantitate", "Magazie", "Pret achizitie",
        "Valoare achizitie", "TVA/UM", "TVA", "Total factura", "Adaos %", "Total adaos", "Pret vanzare",
        "TVA adaos", "Pret vanzare cu TVA", "Valoare fara TVA", "Valoare cu TVA", "TVA/UM vanzare", "TVA vanzare"};

    /** The stocks to receive, by name. */
    public static class StockSelector extends JComboBox {
        /**
         * Matches by stock id rather than by object identity, so a freshly fetched Stock still
         * selects its entry. A null stock selects nothing, and if several items match, the last
         * one wins.
         */
        public void selectStock(Stock stock) {
            for (int i = 0; stock != null && i < getItemCount(); i++) {
                if (((Stock) getItemAt(i)).getId() == stock.getId()) {
                    setSelectedIndex(i);
                }
            }
        }
    }

    /** Totals of NIR lines. */
    public static class NirCalculator {
        // totalul facturii (false) sau valoarea la pret de vanzare cu TVA (true), pe magazie sau toate (-1)
        public double calculate(Vector rows, boolean retail, int idMagazie) {
            // Sums the unrounded line values and rounds once, to 2 decimals, at the end. For
            // example, 10.004 + 5.004 gives 15.01, while rounding each line first would give
            // 15.00.
            double total = 0;
            for (Object o : rows) {
                NirEntryFull line = (NirEntryFull) o;
                // An idMagazie of -1 takes every warehouse; any other value keeps only the lines
                // received into that warehouse.
                if (idMagazie == -1 || line.getIdMagazie() == idMagazie) {
                    total += retail ? line.getValoareaLaPretAmanuntCuTva() : line.getTotalFactura();
                }
            }
            return MathUtils.round(total, 2);
        }
    }

    /**
     * The table reads this vector through loadRows, so every change to it needs
     * tm.fireTableDataChanged, which renumber sends.
     */
    private final Vector<NirEntryFull> lines = new Vector<NirEntryFull>();
    private final JComboBox supplierCombo = new JComboBox();
    private final JTextField serieField = new JTextField(10);
    /**
     * Starts with the current date and time in DATE_AND_TIME_FORMAT, the same format save parses.
     */
    private final JTextField dateField = new JTextField(Formatters.DATE_AND_TIME_FORMAT.format(new Date()), 12);
    private final JComboBox warehouseCombo = new JComboBox();
    private final JCheckBox fiscalBox = new JCheckBox("Fiscal", true);
    private final JTextField totalField = new JTextField(8);
    private final JTextField totalTextField = new JTextField(8);
    private final StockSelector stockSelector = new StockSelector();
    private final JTextField quantityField = new JTextField(6);
    private final JCheckBox quantityCheckBox = new JCheckBox();
    private final JTextField priceField = new JTextField(6);
    private final JCheckBox priceCheckBox = new JCheckBox();
    /**
     * The VAT rate defaults to 19 and the markup to 0, both in percent.
     */
    private final JTextField vatField = new JTextField("19", 4);
    private final JTextField discountField = new JTextField("0", 4);
    private final JTextField salePriceField = new JTextField(6);
    private final NirCalculator calculator = new NirCalculator();
    /**
     * Non-null while an existing invoice is being edited; it is passed to saveNir, and save clears
     * it after success.
     */
    private Factura edited;
    /**
     * Only edit sets this, so a panel used directly never has a dialog and save disposes nothing.
     */
    private JDialog editDialog;
    // rulat dupa o salvare reusita
    Runnable onSaved;

    @Override
    public void doStuff() {
        // Several fields get more than one focus listener. The sale price and total text fields
        // are read-only because they show computed values.
        buildUI(false);
        table.addMouseListener(new NirTableMouseListener(this, this, table));
        quantityField.addFocusListener(new QuantityFocusListener2(this));
        quantityField.addFocusListener(new QuantityFocusAdapter(this));
        quantityField.addActionListener(new FocusRequestAction(this));
        priceField.addFocusListener(new PriceFocusListener(this));
        priceField.addFocusListener(new RecalculateFocusListener(this));
        vatField.addFocusListener(new VatFocusListener(this));
        discountField.addFocusListener(new DiscountFocusListener(this));
        discountField.addFocusListener(new TotalsFocusAdapter(this));
        totalField.addFocusListener(new TotalFieldFocusListener(this));
        salePriceField.setEditable(false);
        totalTextField.setEditable(false);
        refresh();
    }

    @Override
    public ObjectTableModel createTableModel() {
        return new ObjectTableModel(COLUMNS, new Class[0], new NirEntryTableModel());
    }

    @Override
    public JPanel createFooterPanel() {
        // Lays out three stacked rows: the invoice header, the line entry, then the total and save
        // actions.
        JPanel footer = new JPanel(new GridLayout(0, 1));
        JPanel header = new JPanel();
        labelled(header, "Furnizor", supplierCombo);
        labelled(header, "Factura", serieField);
        labelled(header, "Data", dateField);
        header.add(fiscalBox);
        labelled(header, "Total factura", totalField);
        JPanel entry = new JPanel();
        entry.add(stockSelector);
        labelled(entry, "Magazie", warehouseCombo);
        labelled(entry, Messages.cantitate, quantityCheckBox, quantityField);
        labelled(entry, "Pret achizitie", priceCheckBox, priceField);
        labelled(entry, "TVA %", vatField);
        labelled(entry, "Adaos %", discountField);
        labelled(entry, "Pret vanzare cu TVA", salePriceField);
        JButton add = new JButton(Messages.adauga);
        add.addActionListener(e -> addLine());
        entry.add(add);
        JPanel actions = new JPanel();
        JButton total = new JButton(Messages.total);
        total.addActionListener(new TotalTextAction(this));
        actions.add(total);
        actions.add(totalTextField);
        JButton save = new JButton(Messages.salveaza);
        save.addActionListener(e -> save());
        actions.add(save);
        footer.add(header);
        footer.add(entry);
        footer.add(actions);
        return footer;
    }

    // eticheta, apoi campurile ei
    private static void labelled(JPanel panel, String label, Component... fields) {
        panel.add(new JLabel(label));
        for (Component field : fields) {
            panel.add(field);
        }
    }

    @Override
    public Vector loadRows() {
        // Returns the live vector, not a copy, so the table shows the same list that addLine and
        // removeRow change.
        return lines;
    }

    // reincarca furnizorii, magaziile si stocurile; selectorul revine la stocul curent
    @Override
    public void refresh() {
        // Supplier choices come from the account clients. save checks that the selection is a
        // Client, and edit casts every item to one.
        Dialogs.replaceItemsForCombo(supplierCombo, AccountService.getInstance().getClients(), false);
        Dialogs.replaceItemsForCombo(warehouseCombo, StockLogic.getInstance().getWarehouses(), false);
        Dialogs.replaceItemsForCombo(stockSelector, StockLogic.getInstance().getStocks(), false);
        new StockRefreshAction(this).refresh();
    }

    // pretul de vanzare cu TVA din pretul de achizitie, adaos si TVA
    public static void recalculate(EditNirPanel p) {
        // If any of the three fields is not a number, the sale price field is left unchanged.
        if (Validators.correctDouble(p.priceField.getText()) && Validators.correctDouble(p.discountField.getText())
                && Validators.correctDouble(p.vatField.getText())) {
            // Computes price × (1 + markup/100) × (1 + VAT/100). For example, 10 at 25% markup and
            // 19% VAT gives 12.5 × 1.19 = 14.875 before MoneyFormat formats it.
            double ppuv = NumberParser.parse(p.priceField.getText()) * (1 + NumberParser.parse(p.discountField.getText()) / 100);
            p.salePriceField.setText(MoneyFormat.format(ppuv * (1 + NumberParser.parse(p.vatField.getText()) / 100)));
        }
    }

    // un camp care nu e numar se goleste, apoi se recalculeaza
    public static void commitField(EditNirPanel p, JTextField field) {
        if (!Validators.correctDouble(field.getText())) {
            field.setText("");
        }
        recalculate(p);
    }

    public static void markTotalValid(EditNirPanel p, boolean valid) {
        p.totalField.setBackground(valid ? Color.WHITE : Color.PINK);
    }

    /**
     * Adds the line being entered; the stock, quantity and price must be filled and the VAT rate
     * must exist.
     */
    void addLine() {
        Stock stock = (Stock) stockSelector.getSelectedItem();
        Warehouse warehouse = (Warehouse) warehouseCombo.getSelectedItem();
        if (stock == null || warehouse == null || !Validators.correctDouble(quantityField.getText())
                || !Validators.correctDouble(priceField.getText()) || !Validators.correctDouble(vatField.getText())
                || !Validators.correctDouble(discountField.getText())) {
            Dialogs.errorDialog(this, "Completati stocul, magazia, cantitatea, pretul, TVA-ul si adaosul", Messages.nuPotContinua);
            return;
        }
        double cota = NumberParser.parse(vatField.getText()) / 100;
        // The rate is looked up as a fraction, so 19 becomes 0.19. A negative id means that VAT
        // rate does not exist, and the line is refused.
        int idTva = DbManager.getInstance().findTvaId(cota);
        if (idTva < 0) {
            Dialogs.errorDialog(this, "Cota TVA " + vatField.getText() + "% nu exista", Messages.nuPotContinua);
            return;
        }
        double cant = NumberParser.parse(quantityField.getText());
        double ppuc = NumberParser.parse(priceField.getText());
        double adaos = NumberParser.parse(discountField.getText());
        // ppuv is rounded to 2 decimals before VAT is applied, and the VAT-inclusive price is
        // rounded again. For example, ppuc 10, adaos 25 and cota 0.19 give ppuv 12.5 and ppuvtva
        // 14.88, and for cant 4 a supplier VAT of 7.6.
        double ppuv = MathUtils.round(ppuc * (1 + adaos / 100), 2);
        NirEntryFull line = new NirEntryFull(-1, -1, stock.getId(), stock.getLabel(),
                StockLogic.getInstance().getUnitName(stock.getIdUnit()), cant, ppuc, adaos, ppuv,
                MathUtils.round(ppuv * (1 + cota), 2), MathUtils.round(cota * cant * ppuc, 2), stock.getIdUnit(), cota,
                warehouse.id, warehouse.name, idTva);
        lines.add(line);
        // Renumbering after every add keeps nrCrt equal to the line's 1-based position.
        renumber();
        // Only quantity and price are cleared for the next line; stock, warehouse, VAT and markup
        // stay, so consecutive lines can reuse them.
        quantityField.setText("");
        priceField.setText("");
        quantityCheckBox.setSelected(false);
        priceCheckBox.setSelected(false);
    }

    private void renumber() {
        for (int i = 0; i < lines.size(); i++) {
            lines.get(i).nrCrt = i + 1;
        }
        // Tells the table that the whole vector may have changed, which covers adds, removals and
        // clears alike.
        tm.fireTableDataChanged();
    }

    public static void removeRow(EditNirPanel p, int row) {
        // row is a table index into lines; an index out of range makes Vector.remove throw.
        p.lines.remove(row);
        p.renumber();
    }

    // linia revine in campurile de introducere, pentru modificare
    public static void editRow(EditNirPanel p, int row) {
        NirEntryFull line = p.lines.get(row);
        // Stock and warehouse are matched by id; when nothing matches, the selectors keep their
        // current choice.
        p.stockSelector.selectStock(StockLogic.getInstance().findStock(line.getIngredientId()));
        for (int i = 0; i < p.warehouseCombo.getItemCount(); i++) {
            if (((Warehouse) p.warehouseCombo.getItemAt(i)).id == line.getIdMagazie()) {
                p.warehouseCombo.setSelectedIndex(i);
            }
        }
        p.quantityField.setText(String.valueOf(line.getCant()));
        p.priceField.setText(String.valueOf(line.getPpuc()));
        // tvaNoi is a fraction, so 0.19 is shown as 19.0.
        p.vatField.setText(String.valueOf(MathUtils.round(line.getTvaNoi() * 100, 2)));
        p.discountField.setText(String.valueOf(line.getAdaosProcent()));
        // The line leaves the list at this point, so it is gone from the invoice until addLine is
        // pressed again.
        removeRow(p, row);
        recalculate(p);
    }

    /**
     * Saves the invoice with its NIR; an edited invoice is replaced. Asks when the typed invoice
     * total differs from the lines' total.
     */
    void save() {
        Object supplier = supplierCombo.getSelectedItem();
        if (!(supplier instanceof Client) || !Validators.correctString(serieField.getText()) || lines.isEmpty()) {
            Dialogs.errorDialog(this, "Alegeti furnizorul, completati factura si adaugati produse", Messages.nuPotContinua);
            return;
        }
        Date date;
        try {
            date = Formatters.DATE_AND_TIME_FORMAT.parse(dateField.getText());
        } catch (ParseException e) {
            Dialogs.errorDialog(this, "Format de data incorect", Messages.nuPotContinua);
            return;
        }
        double total = calculator.calculate(lines, false, -1);
        // A total field that is not a number skips the comparison. A numeric total that differs by
        // more than 0.01 from the rounded line total asks for confirmation, and the save stops on
        // No: 100.00 against 99.98 asks, while 100.00 against 99.995 passes because the lines
        // round to 100.00.
        if (Validators.correctDouble(totalField.getText()) && Math.abs(NumberParser.parse(totalField.getText()) - total) > 0.01
                && !Dialogs.confirmDialog(this, "Totalul liniilor (" + MoneyFormat.format(total)
                        + ") difera de totalul facturii. Salvam", Messages.confirmare)) {
            return;
        }
        // The own-company id is taken from the edited invoice, or -1 for a new invoice. 2 is
        // passed when Fiscal is checked and 3 otherwise. A negative result means the save failed.
        int id = DbManager.getInstance().saveNir(edited, ((Client) supplier).getId(), serieField.getText(),
                new Timestamp(date.getTime()), edited == null ? -1 : edited.getIdSocietateProprie(),
                fiscalBox.isSelected() ? 2 : 3, lines);
        if (id < 0) {
            Dialogs.errorDialog(this, Messages.operatieEsuata, Messages.eroare);
            return;
        }
        Dialogs.okDialog(this, Messages.operatieExecutata, Messages.succes);
        // On success the panel resets for the next invoice: the edited invoice is forgotten and
        // the lines, series and total are cleared, while the supplier, date and fiscal flag stay.
        edited = null;
        lines.clear();
        renumber();
        serieField.setText("");
        totalField.setText("");
        if (editDialog != null) {
            editDialog.dispose();
        }
        // onSaved runs last, after the form is reset and any edit dialog is disposed.
        if (onSaved != null) {
            onSaved.run();
        }
    }

    /**
     * Opens a supplier invoice with its NIR lines for changes, in a window of its own.
     */
    public void edit(Factura factura) {
        edited = factura;
        // Any lines being entered are discarded before the invoice's own lines are loaded; when
        // the invoice has no NIR, the list stays empty.
        lines.clear();
        Nir nir = DbManager.getInstance().getNirForFactura(factura.getId());
        if (nir != null) {
            lines.addAll(DbManager.getInstance().getNirLines(nir.getId()));
            DbManager.getInstance().db.commit();
            DbManager.getInstance().db.release();
        }
        renumber();
        for (int i = 0; i < supplierCombo.getItemCount(); i++) {
            if (((Client) supplierCombo.getItemAt(i)).getId() == factura.getIdFurnizor()) {
                supplierCombo.setSelectedIndex(i);
            }
        }
        serieField.setText(factura.getSerieFactura());
        dateField.setText(Formatters.DATE_AND_TIME_FORMAT.format(factura.getDateadd()));
        // The typed-total field starts at the invoice's totalGeneral, so save compares the lines
        // against the stored total.
        totalField.setText(String.valueOf(factura.getTotalGeneral()));
        // setVisible comes last, so every field is filled before the window appears.
        editDialog = Dialogs.getJDialog(this, MainWindow.frame, "Modifica factura " + factura.getSerieFactura(), 1.0);
        editDialog.setSize(1000, 600);
        editDialog.setVisible(true);
    }

    /**
     * These static accessors expose the private fields and the table model to code outside the
     * class that holds an EditNirPanel.
     */
    public static ObjectTableModel getTableModel(EditNirPanel p) {
        return p.tm;
    }

    public static Component getDialogParent(EditNirPanel p) {
        return p;
    }

    public static StockSelector getStockSelector(EditNirPanel p) {
        return p.stockSelector;
    }

    public static NirCalculator getCalculator(EditNirPanel p) {
        return p.calculator;
    }

    public static JTextField getDiscountField(EditNirPanel p) {
        return p.discountField;
    }

    public static JTextField getPriceField(EditNirPanel p) {
        return p.priceField;
    }

    public static JTextField getVatField(EditNirPanel p) {
        return p.vatField;
    }

    public static JTextField getQuantityField(EditNirPanel p) {
        return p.quantityField;
    }

    public static JCheckBox getPriceCheckBox(EditNirPanel p) {
        return p.priceCheckBox;
    }

    public static JCheckBox getQuantityCheckBox(EditNirPanel p) {
        return p.quantityCheckBox;
    }

    public static JTextField getTotalField(EditNirPanel p) {
        return p.totalField;
    }

    public static JTextField getTotalTextField(EditNirPanel p) {
        return p.totalTextField;
    }
}
