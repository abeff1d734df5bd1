/*
 * Records one customer invoice of 100 net plus 19 VAT, 119 in all, for a newly registered client.
 * It pays the invoice in full through the invoice service, then opens the collections report. The
 * test checks the report's single row and total, and the Excel file its export button writes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Vector;

import org.junit.Test;

import jxl.Workbook;

import ro.ixsanix.contabilitate.gui.IncasariClientiReport;
import ro.ixsanix.stocks.StockLogic;

public class IncasariClientiReportTest {

    /**
     * Shared setup. saveInvoice is given net 100, VAT 19, total 119 and document number 55. The
     * client's unpaid invoice is read back, marked as paid 119, and recorded on the first register
     * with the document "CH 1". The report is built only after the payment exists.
     */
    static IncasariClientiReport reportWithOnePayment() throws Exception {
        TestDb.open();
        FacturiClientiReportTest.register();
        int client = EditNirPanelTest.supplier("Client Incasari SRL");
        Timestamp now = new Timestamp(System.currentTimeMillis());
        InvoiceService service = InvoiceService.getInstance();
        int id = service.saveInvoice(client, 100, 19, 119, "", 55, now, new Vector(), -1, now, 3, new Vector(), "", "", false, 2, -1,
                StockLogic.COMANDA_TYPE.EFECTUAT, "");
        // The client is new, so its first unpaid invoice must be the one just saved.
        InvoiceRow row = service.getUnpaidInvoices(client, -1).get(0);
        assertEquals(id, row.id);
        row.paid = 119;
        Vector<InvoiceRow> paid = new Vector<>();
        paid.add(row);
        int register = service.getRegisters().get(0).id;
        assertTrue(service.recordPayments(paid, register, "CH 1", "", now, 2));
        IncasariClientiReport report = new IncasariClientiReport();
        report.doStuff();
        return report;
    }

    @Test
    public void thePaymentsAreListedAndExportedToExcel() throws Exception {
        IncasariClientiReport report = reportWithOnePayment();
        assertEquals(1, report.getRows().size());
        IncasariRow row = (IncasariRow) report.getRows().get(0);
        assertEquals("Client Incasari SRL", row.client);
        assertEquals("55", row.documentNumber);
        // The total label shows two decimals ("119.00"), while the exported cell below reads
        // "119".
        assertEquals("119.00", IncasariClientiReport.getTotalLabel(report).getText());

        File xls = File.createTempFile("incasari", ".xls");
        // The watcher answers the save dialog with "OK" and the temp file. It is stopped once the
        // export is done.
        FileDialogs dialogs = new FileDialogs("OK", xls);
        Screens.press(report, "Excel");
        dialogs.interrupt();
        // Cell (0, 1) is the first column of the second row, the first line under the header. Cell
        // (3, 1) holds the paid amount.
        assertEquals("Client Incasari SRL", Workbook.getWorkbook(xls).getSheet(0).getCell(0, 1).getContents());
        assertEquals("119", Workbook.getWorkbook(xls).getSheet(0).getCell(3, 1).getContents());
    }
}
