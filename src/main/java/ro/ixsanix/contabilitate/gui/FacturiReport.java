/*
 * Lists supplier invoices with their NIR numbers in a report panel, filtered by a date range, a
 * series and a company. doStuff adds the filter fields, then hands buildReport a table model, a
 * sheet writer and loadRows as the loader. It fills the combos and refreshes. loadRows parses the
 * dates and queries searchFacturi. rowsChanged sums the rows' totalGeneral into the total label.
 * An EditNirPanel is created on first request for editing, and saving in it refreshes this report.
 * The static getters give the listener and helper classes the panel's parts.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.Component;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import unnamed.Dialogs;

import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.prinezo.utils.noarch.DateUtilsNoarch;
import ro.prinezo.utils.noarch.Formatters;

import unnamed.DbManager;
import unnamed.FacturaRow;
import unnamed.FacturiReportComboRefresher;
import unnamed.FacturiReportSheetWriter;
import unnamed.FacturiReportTableModel;
import unnamed.FacturiTableMouseListener;
import unnamed.MoneyFormat;
import unnamed.NirPrinter;

/**
 * The supplier invoices with their goods receipt notes (NIR), by period, series and own company;
 * a right click on an invoice opens its menu (delete, edit, reprint NIR, exports).
 */
public class FacturiReport extends AbstractReportPanel {

    /**
     * Column titles of the report, in display order.
     */
    public static final String[] COLUMNS = {"Furnizor", "Factura", "NIR", "Data", "Total"};

    private final DbManager dbManager = DbManager.getInstance();
    private final NirPrinter nirPrinter = new NirPrinter();
    /**
     * Defaults cover the last 30 days up to today.
     */
    private final JTextField fromField = new JTextField(Formatters.DATE_FORMAT_RO.format(DateUtilsNoarch.addDaysToDate(new Date(), -30)), 8);
    private final JTextField toField = new JTextField(Formatters.DATE_FORMAT_RO.format(new Date()), 8);
    private final JComboBox serieCombo = new JComboBox();
    private final JComboBox societateCombo = new JComboBox();
    /**
     * Widths keyed by column index; only the supplier column (0) is set, to 250.
     */
    private final Hashtable<Integer, Integer> columnWidths = new Hashtable<Integer, Integer>();
    // editorul de facturi: ecranul de nir, in fereastra lui
    private EditNirPanel editor;

    @Override
    public void doStuff() {
        filterPanel.add(new JLabel("De la"));
        filterPanel.add(fromField);
        filterPanel.add(new JLabel("Pana la"));
        filterPanel.add(toField);
        filterPanel.add(new JLabel("Serie"));
        filterPanel.add(serieCombo);
        filterPanel.add(new JLabel("Societate"));
        filterPanel.add(societateCombo);
        columnWidths.put(0, 250);
        buildReport("Facturi furnizori", new FacturiReportTableModel(this), new FacturiReportSheetWriter(this), this::loadRows);
        table.addMouseListener(new FacturiTableMouseListener(this, this));
        // The combos are filled before the first refresh, so the first search uses their
        // selections.
        new FacturiReportComboRefresher(this).refresh();
        refresh();
    }

    // facturile perioadei (pana la data inclusiv), dupa serie si societate
    private void loadRows() {
        try {
            Date from = Formatters.DATE_FORMAT_RO.parse(fromField.getText());
            // The end date is moved one day forward so that invoices dated on the chosen last day
            // fall inside the range sent to the search.
            Date to = DateUtilsNoarch.addDaysToDate(Formatters.DATE_FORMAT_RO.parse(toField.getText()), 1);
            Object serie = serieCombo.getSelectedItem();
            Object societate = societateCombo.getSelectedItem();
            // A company that is not a Client is sent as -1. No series, or the ALL entry, is sent
            // as null; any other series is sent in lower case.
            rows.setRows(dbManager.searchFacturi(-1, new Timestamp(from.getTime()), new Timestamp(to.getTime()), -1,
                    societate instanceof Client ? ((Client) societate).getId() : -1,
                    serie == null || Dialogs.ALL.equals(serie) ? null : serie.toString().toLowerCase()));
        } catch (ParseException e) {
            // After a bad date the rows are not set, so the table keeps its previous contents.
            Dialogs.errorDialog(this, "Format de data incorect", unnamed.Messages.nuPotContinua);
        }
    }

    @Override
    protected void rowsChanged(Vector data) {
        // Sums totalGeneral over the given rows; an empty list shows 0.
        double total = 0;
        for (Object row : data) {
            total += ((FacturaRow) row).totalGeneral;
        }
        totalLabel.setText(MoneyFormat.format(total));
    }

    public static JLabel getTotalLabel(FacturiReport r) {
        return r.totalLabel;
    }

    public static Hashtable getColumnWidths(FacturiReport r) {
        return r.columnWidths;
    }

    public static DbManager getDbManager(FacturiReport r) {
        return r.dbManager;
    }

    public static NirPrinter getNirPrinter(FacturiReport r) {
        return r.nirPrinter;
    }

    public static JComboBox getFilterCombo(FacturiReport r) {
        return r.serieCombo;
    }

    public static JComboBox getSocietateCombo(FacturiReport r) {
        return r.societateCombo;
    }

    public static Vector getRows(FacturiReport r) {
        return r.getRows();
    }

    public static JTable getTable(FacturiReport r) {
        return r.table;
    }

    // ecranul de nir care modifica facturile; salvarea reincarca raportul
    public static EditNirPanel getFacturaEditor(FacturiReport r) {
        // Built and set up once, on first request; later calls reuse it. onSaved points at
        // refresh, so a saved change reloads this report.
        if (r.editor == null) {
            r.editor = new EditNirPanel();
            r.editor.doStuff();
            r.editor.onSaved = r::refresh;
        }
        return r.editor;
    }

    public static Component getDeleteContext(FacturiReport r) {
        // Every dialog-parent getter returns the panel itself, so those dialogs centre on the
        // report.
        return r;
    }

    public static Component getDeleteConfirmParent(FacturiReport r) {
        return r;
    }

    public static Component getDeleteResultParent(FacturiReport r) {
        return r;
    }

    public static Component getSaveDialogParent(FacturiReport r) {
        return r;
    }

    public static Component getExcelDialogParent(FacturiReport r) {
        return r;
    }

    public static Component getXmlDialogParent(FacturiReport r) {
        return r;
    }

    public static Component getFormulasDialogParent(FacturiReport r) {
        return r;
    }
}
