/*
 * Builds a client payments report with four columns by handing the report base its table model,
 * sheet writer and refresher, then keeps the total label in step with whatever rows it holds. The
 * static accessors give code outside the class access to the rows, the total label and the column
 * widths.
 */
package ro.ixsanix.contabilitate.gui;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;

import ro.ixsanix.utils.reports.AbstractReportPanel;

import unnamed.IncasariClientiRefresher;
import unnamed.IncasariClientiTableModel;
import unnamed.IncasariReportSheetWriter;
import unnamed.IncasariRow;
import unnamed.MoneyFormat;
import unnamed.RefreshTarget;

/**
 * The payments received from clients on their invoices: client, invoice, date and amount.
 */
public class IncasariClientiReport extends AbstractReportPanel {

    public static final String[] COLUMNS = {"Client", "Factura", "Data", "Suma"};

    private final Hashtable<Integer, Integer> columnWidths = new Hashtable<Integer, Integer>();

    @Override
    public void doStuff() {
        // Only column 0 gets a width here; the other columns get none from this map.
        columnWidths.put(0, 250);
        buildReport("Incasari clienti", new IncasariClientiTableModel(this), new IncasariReportSheetWriter(this),
                new IncasariClientiRefresher(this));
        // The first load happens only after buildReport has been given the model, writer and
        // refresher.
        refresh();
    }

    @Override
    protected void rowsChanged(Vector data) {
        // Sums every row's amount, so an empty row set shows a formatted zero.
        double total = 0;
        for (Object row : data) {
            total += ((IncasariRow) row).amount;
        }
        totalLabel.setText(MoneyFormat.format(total));
    }

    public static RefreshTarget getRefreshTarget(IncasariClientiReport r) {
        return r.rows;
    }

    public static JLabel getTotalLabel(IncasariClientiReport r) {
        return r.totalLabel;
    }

    public static Hashtable getColumnWidths(IncasariClientiReport r) {
        return r.columnWidths;
    }
}
