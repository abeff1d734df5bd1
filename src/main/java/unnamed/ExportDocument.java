package unnamed;

import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.contabilitate.export.uipath.FacturaEmisaTipDocument;

/**
 * An outgoing document of the accounting export (a receipt, a day's receipts or an invoice) with
 * its lines.
 */
public class ExportDocument {
    public int docId;
    public String docNumber;
    public Timestamp docDate;
    public Timestamp dueDate;
    public FacturaEmisaTipDocument tipDocument;
    public String clientCui;
    // cate bonuri au fost adunate in documentul zilei
    public int receiptCount;
    /**
     * Never null: a new document starts with no lines, and addLine appends them in order.
     */
    public Vector<ExportDocumentLine> lines = new Vector<ExportDocumentLine>();

    public void addLine(ExportDocumentLine line) {
        lines.add(line);
    }
}
