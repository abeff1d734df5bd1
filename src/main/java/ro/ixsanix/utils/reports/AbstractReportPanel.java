/*
 * Base for report screens: a subclass fills filterPanel, then calls buildReport with three
 * collaborators. The TableModelContract supplies columns, cells and footer, the SheetRowWriter is
 * used for Excel and the Refresher reloads. New rows go through ReportRows.setRows, which repaints
 * the table and then calls rowsChanged so subclasses can update totals. Print, preview and the
 * Excel, XML and DBF exports all read the same rows.data and contract. The static helpers give the
 * listener classes access to the panel and its log interface.
 */
package ro.ixsanix.utils.reports;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.print.PrinterException;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;

import unnamed.Dialogs;

import jxl.write.WriteException;

import ro.prinezo.utils.noarch.Logger;

import unnamed.BaseFrame;
import unnamed.DbfActionListener;
import unnamed.ExcelActionListener;
import unnamed.MainWindow;
import unnamed.Messages;
import unnamed.PreviewActionListener;
import unnamed.PrintActionListener;
import unnamed.RefreshTarget;
import unnamed.Refresher;
import unnamed.ReportRefreshListener;
import unnamed.SheetRowWriter;
import unnamed.TableModelContract;
import unnamed.UserLogInterface;
import unnamed.XmlActionListener;

/**
 * A report screen: its filters, a bar to reload, print, preview and export (Excel, XML, DBF),
 * the table of rows and the total. Each action is written to the user's log.
 */
public abstract class AbstractReportPanel extends BaseFrame {

    /**
     * Null until buildReport runs; ReportRows reports zero columns meanwhile.
     */
    protected TableModelContract contract;
    protected SheetRowWriter sheetWriter;
    protected Refresher refresher;
    protected final ReportRows rows = new ReportRows();
    protected final JTable table = new JTable(rows);
    // filtrele raportului, puse de subclase inainte de buildReport
    protected final JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    protected final JLabel totalLabel = new JLabel("0.00");

    /** The rows of the report, as the contract shows them. */
    protected final class ReportRows extends AbstractTableModel implements RefreshTarget {
        /**
         * Replaced, not copied, on each setRows; getRows and every export read this field.
         */
        Vector data = new Vector();

        @Override
        public void setRows(Vector newRows) {
            // A null load becomes an empty vector, so row counting and the export loops never meet
            // null.
            data = newRows == null ? new Vector() : newRows;
            fireTableDataChanged();
            // Runs after the table event, so a subclass setting totalLabel sees the same vector
            // the table now shows.
            rowsChanged(data);
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public int getColumnCount() {
            // Zero columns until a contract is set, so JTable never calls getColumnName or
            // getValueAt, both of which dereference contract.
            return contract == null ? 0 : contract.getColumnCount();
        }

        @Override
        public String getColumnName(int column) {
            return contract.getColumnName(column);
        }

        @Override
        public Object getValueAt(int row, int column) {
            return contract.getCellValue(data.elementAt(row), column);
        }
    }

    /**
     * Lays the report out around its filters; called by the subclass once the filters are in
     * filterPanel.
     */
    protected final void buildReport(String name, TableModelContract contract, SheetRowWriter sheetWriter, Refresher refresher) {
        setName(name);
        this.contract = contract;
        this.sheetWriter = sheetWriter;
        this.refresher = refresher;
        // Makes the JTable rebuild its columns from the new contract. Without it,
        // table.getColumnCount below would still be zero and no width would be applied.
        rows.fireTableStructureChanged();
        // Widths are keyed by column index, and a null map or a missing index keeps the default
        // width. For example, {0=200} widens only the first column.
        Hashtable widths = contract.getColumnWidths();
        for (int c = 0; c < table.getColumnCount(); c++) {
            if (widths != null && widths.get(c) != null) {
                table.getColumnModel().getColumn(c).setPreferredWidth((Integer) widths.get(c));
            }
        }
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(button("Reincarca", new ReportRefreshListener(this)));
        bar.add(button("Tipareste", new PrintActionListener(this)));
        bar.add(button("Previzualizare", new PreviewActionListener(this)));
        bar.add(button("Excel", new ExcelActionListener(this)));
        bar.add(button("Xml", new XmlActionListener(this)));
        bar.add(button("Dbf", new DbfActionListener(this)));
        JPanel top = new JPanel(new BorderLayout());
        top.add(filterPanel, BorderLayout.CENTER);
        top.add(bar, BorderLayout.SOUTH);
        JPanel footer = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        footer.add(new JLabel(Messages.total));
        footer.add(totalLabel);
        setLayout(new BorderLayout());
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(footer, BorderLayout.SOUTH);
    }

    private static JButton button(String text, java.awt.event.ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }

    // dupa fiecare incarcare: subclasele calculeaza totalul
    protected void rowsChanged(Vector data) {
    }

    public Vector getRows() {
        return rows.data;
    }

    @Override
    public void refresh() {
        // Delegates to the refresher given to buildReport, so calling refresh before buildReport
        // throws NullPointerException.
        refresher.refresh();
    }

    /**
     * This and every log accessor below return the same userLogInterface field inherited from
     * BaseFrame, whatever action each is named for.
     */
    public static UserLogInterface getActionLogForDbf(AbstractReportPanel p) {
        return p.userLogInterface;
    }

    public static UserLogInterface actionLogForDbf(AbstractReportPanel p) {
        return p.userLogInterface;
    }

    public static UserLogInterface getActionLogForExcel(AbstractReportPanel p) {
        return p.userLogInterface;
    }

    public static UserLogInterface actionLogForExcel(AbstractReportPanel p) {
        return p.userLogInterface;
    }

    public static UserLogInterface getActionLogForXml(AbstractReportPanel p) {
        return p.userLogInterface;
    }

    public static UserLogInterface actionLogForXml(AbstractReportPanel p) {
        return p.userLogInterface;
    }

    public static UserLogInterface getActionLogForPrint(AbstractReportPanel p) {
        return p.userLogInterface;
    }

    public static UserLogInterface actionLogForPrint(AbstractReportPanel p) {
        return p.userLogInterface;
    }

    public static UserLogInterface getActionLogForPreview(AbstractReportPanel p) {
        return p.userLogInterface;
    }

    public static UserLogInterface actionLogForPreview(AbstractReportPanel p) {
        return p.userLogInterface;
    }

    // textul raportului: titlul, capul de tabel, randurile si subsolul, coloanele separate prin tab
    public String reportText() {
        // Writes the title, header, rows and footer in that order, and StringBuilder writes a null
        // cell as "null". Columns Produs and Suma give the header line Produs, a tab, Suma.
        StringBuilder sb = new StringBuilder(getName()).append('\n');
        for (int c = 0; c < contract.getColumnCount(); c++) {
            sb.append(c > 0 ? "\t" : "").append(contract.getColumnName(c));
        }
        sb.append('\n');
        for (Object row : rows.data) {
            for (int c = 0; c < contract.getColumnCount(); c++) {
                sb.append(c > 0 ? "\t" : "").append(contract.getCellValue(row, c));
            }
            sb.append('\n');
        }
        for (int c = 0; c < contract.getColumnCount(); c++) {
            sb.append(c > 0 ? "\t" : "").append(contract.getFooterValue(c));
        }
        return sb.append('\n').toString();
    }

    public static void print(AbstractReportPanel p) {
        try {
            // FIT_WIDTH shrinks the table to the page width, and MessageFormat fills {0} in the
            // footer with the page number.
            p.table.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(p.getName()), new MessageFormat("Pagina {0}"));
        } catch (PrinterException e) {
            Logger.logException(p, e);
            Dialogs.errorDialog(p, "Tiparire esuata: " + e.getMessage(), Messages.eroare);
        }
    }

    public static void preview(AbstractReportPanel p) {
        // Shows reportText in a read-only text area, 30 rows by 100 columns, inside a dialog over
        // the main frame.
        JTextArea text = new JTextArea(p.reportText(), 30, 100);
        text.setEditable(false);
        Dialogs.getJDialogOKButton(new JScrollPane(text), MainWindow.frame, p.getName(), 1.0).setVisible(true);
    }

    public static void exportExcel(AbstractReportPanel p) {
        String fileName = Dialogs.getSaveDialogLocation(p, Messages.alegetiFisierulDestinatie, "xls");
        // A null name means the save dialog was cancelled, so nothing is written.
        if (fileName != null) {
            try {
                Dialogs.writeExcel(new File(fileName), p.rows.data, p.sheetWriter, new Hashtable<String, String>());
                Dialogs.okDialog(p, "Export efectuat", Messages.succes);
            } catch (IOException | WriteException e) {
                Logger.logException(p, e);
                Dialogs.errorDialog(p, "Export esuat: " + e.getMessage(), Messages.eroare);
            }
        }
    }

    // randurile ca xml: <raport nume=".."><rand><camp nume="..">valoare</camp>..</rand>..</raport>
    public static void exportXml(AbstractReportPanel p) {
        String fileName = Dialogs.getSaveDialogLocation(p, Messages.alegetiFisierulDestinatie, "xml");
        if (fileName == null) {
            return;
        }
        // Both ways opening the file can fail, a bad path or an unknown encoding, throw
        // IOException subclasses, so the catch below handles them.
        try (PrintWriter out = new PrintWriter(fileName, "UTF-8")) {
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<raport nume=\"" + xml(p.getName()) + "\">");
            for (Object row : p.rows.data) {
                out.println("  <rand>");
                for (int c = 0; c < p.contract.getColumnCount(); c++) {
                    out.println("    <camp nume=\"" + xml(p.contract.getColumnName(c)) + "\">"
                            + xml(p.contract.getCellValue(row, c)) + "</camp>");
                }
                out.println("  </rand>");
            }
            out.println("</raport>");
            // Closing before the success dialog makes sure the file is flushed first; the try
            // block's close afterwards has no further effect.
            out.close();
            Dialogs.okDialog(p, "Export efectuat", Messages.succes);
        } catch (IOException e) {
            Logger.logException(p, e);
            Dialogs.errorDialog(p, "Export esuat: " + e.getMessage(), Messages.eroare);
        }
    }

    private static String xml(String text) {
        // Ampersand is replaced first so the entities added after it are not escaped twice. A<B &
        // "C" becomes A&lt;B &amp; &quot;C&quot;, and null becomes an empty value.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /**
     * Writes the rows as a dBase III table, one character field per column (F1, F2, ...), as wide
     * as its longest value.
     */
    public void exportDbf() {
        String fileName = Dialogs.getSaveDialogLocation(this, Messages.alegetiFisierulDestinatie, "dbf");
        if (fileName == null) {
            return;
        }
        int columns = contract.getColumnCount();
        // Widths are measured and cells written in this single-byte charset, so the measured byte
        // lengths match what lands in the file.
        Charset charset = Charset.forName("windows-1250");
        int[] widths = new int[columns];
        for (int c = 0; c < columns; c++) {
            // Each column is as wide as its widest value in bytes, at least 1 and at most 254.
            // Values 12 and 12345 give 5, and a 300-byte value gives 254 and is cut when written.
            widths[c] = 1;
            for (Object row : rows.data) {
                widths[c] = Math.min(254, Math.max(widths[c], String.valueOf(contract.getCellValue(row, c)).getBytes(charset).length));
            }
        }
        // One extra byte per record holds the flag written before each row, so widths 5 and 10
        // give 16.
        int recordLength = 1;
        for (int w : widths) {
            recordLength += w;
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(fileName))) {
            Calendar now = Calendar.getInstance();
            // 0x03 marks a dBase III file without memo. It is followed by the year minus 1900 and
            // Calendar's zero-based month plus one.
            out.writeByte(0x03);
            out.writeByte(now.get(Calendar.YEAR) - 1900);
            out.writeByte(now.get(Calendar.MONTH) + 1);
            out.writeByte(now.get(Calendar.DAY_OF_MONTH));
            // DataOutputStream writes big-endian, so the counts and lengths are byte-reversed into
            // the little-endian order the format uses.
            out.writeInt(Integer.reverseBytes(rows.data.size()));
            // Header size is the 32-byte header, plus 32 bytes per field descriptor, plus one
            // terminator byte: three columns give 129.
            out.writeShort(Short.reverseBytes((short) (32 + 32 * columns + 1)));
            out.writeShort(Short.reverseBytes((short) recordLength));
            // Twenty reserved zero bytes bring the header to 32: 1+3+4+2+2+20.
            out.write(new byte[20]);
            for (int c = 0; c < columns; c++) {
                // Each descriptor holds the name in its first 11 bytes, zero-padded, type C at
                // offset 11 and the width at offset 16. Since widths stop at 254, the width fits
                // in that byte.
                byte[] field = new byte[32];
                byte[] name = ("F" + (c + 1)).getBytes(charset);
                System.arraycopy(name, 0, field, 0, name.length);
                field[11] = 'C';
                field[16] = (byte) widths[c];
                out.write(field);
            }
            // 0x0D ends the field descriptors and is the +1 counted in the header size.
            out.writeByte(0x0D);
            for (Object row : rows.data) {
                // A space flag marks the record as not deleted.
                out.writeByte(' ');
                for (int c = 0; c < columns; c++) {
                    byte[] value = String.valueOf(contract.getCellValue(row, c)).getBytes(charset);
                    byte[] cell = new byte[widths[c]];
                    // Short values are padded with spaces and long ones cut to the column width,
                    // so every record is exactly recordLength bytes.
                    java.util.Arrays.fill(cell, (byte) ' ');
                    System.arraycopy(value, 0, cell, 0, Math.min(value.length, cell.length));
                    out.write(cell);
                }
            }
            // 0x1A marks the end of the file.
            out.writeByte(0x1A);
            out.close();
            Dialogs.okDialog(this, "Export efectuat", Messages.succes);
        } catch (IOException e) {
            Logger.logException(this, e);
            Dialogs.errorDialog(this, "Export esuat: " + e.getMessage(), Messages.eroare);
        }
    }
}
