/*
 * Covers the client invoices report. The first test saves an issued invoice from the form, changes
 * it by double click, collects it in full from the row menu, records it with a receipt and adds a
 * new revenue type. The second saves a two-line invoice through the service and checks how
 * payments are spread over its lines, then that the report collects only what is still due. Both
 * tests rely on register, which resets payment and cash register rows, and on show, which puts the
 * report in a visible frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;

import org.junit.Test;

import ro.ixsanix.contabilitate.gui.FacturiClientiReport;

public class FacturiClientiReportTest {

    /**
     * Clears payments, register entries, issued invoices and register types, then adds one
     * register type with account 5311 on payment type 1. Its label is the message for key casa_h9.
     */
    static void register() throws Exception {
        TestDb.sql("delete from facturi_emise_plati; delete from fisa_plati; delete from regcasa; delete from facturi_emise; "
                + "delete from documente; delete from tip_regcasa");
        TestDb.sql("insert into keys(label) values ('casa_h9'); insert into messages(id_key, id_lang, label) select id, 1, 'Casa lei' "
                + "from keys where label = 'casa_h9'; insert into tip_regcasa(id_key, cont, id_tip_plata) select id, '5311', 1 "
                + "from keys where label = 'casa_h9'");
    }

    /** The report in a window of its own, on the unpaid invoices of the client of this name. */
    static JFrame show(FacturiClientiReport report, String client) {
        // doStuff runs before the report is placed in the frame and before a client is chosen.
        report.doStuff();
        JFrame frame = new JFrame();
        frame.add(report);
        frame.setSize(1000, 500);
        frame.setVisible(true);
        EditNirPanelTest.select(FacturiClientiReport.getClientCombo(report), client);
        return frame;
    }

    @Test
    public void anInvoiceIsSavedChangedAndCollectedWithAReceipt() throws Exception {
        TestDb.open();
        System.setProperty("user.dir", java.nio.file.Files.createTempDirectory("facturi").toString());
        register();
        // The legal-entity client saved by this helper serves here as the invoiced client.
        EditNirPanelTest.supplier("Client Factura SRL");
        FacturiClientiReport report = new FacturiClientiReport();
        JFrame frame = show(report, "Client Factura SRL");

        FacturiClientiReport.getInvoiceNumberField(report).setText("101");
        FacturiClientiReport.getTotalField(report).setText("100");
        FacturiClientiReport.getVatTotalField(report).setText("19");
        FacturiClientiReport.getGrandTotalField(report).setText("119");
        Screens.press(report, Messages.salveaza);
        ObjectTableModel rows = FacturiClientiReport.getTableModel(report);
        assertEquals(1, rows.getRowCount());
        assertEquals("101", rows.getValueAt(0, 1));
        // Column 4 shows the grand total with two decimals.
        assertEquals("119.00", rows.getValueAt(0, 4));

        // a double click brings it back into the form; saving changes it
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            // The click point is one pixel inside the first cell, computed and dispatched on the
            // event thread.
            java.awt.Rectangle r = FacturiClientiReport.getInvoiceTable(report).getCellRect(0, 0, true);
            FacturiClientiReport.getInvoiceTable(report).dispatchEvent(new java.awt.event.MouseEvent(FacturiClientiReport.getInvoiceTable(report),
                    java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 2, false));
        });
        FacturiClientiReport.getGrandTotalField(report).setText("120");
        Screens.press(report, Messages.salveaza);
        assertEquals(1, rows.getRowCount());
        assertEquals("120.00", rows.getValueAt(0, 4));

        // collected in full from the row's menu, then recorded with a receipt
        StockViewPanelTest.rightClick(FacturiClientiReport.getInvoiceTable(report), 0);
        Screens.press(frame.getLayeredPane(), "Incasare integrala");
        // Column 5, the amount collected, is set to the full 120.
        assertEquals("120.00", rows.getValueAt(0, 5));
        // The dialog player types CH 7 into the receipt dialog's empty fields and presses OK; it
        // is stopped once the press returns.
        FileDialogs dialogs = new FileDialogs("OK");
        dialogs.fill = "CH 7";
        Screens.press(report, "Chitanta");
        dialogs.interrupt();
        // Once paid, the invoice leaves the list of unpaid invoices.
        assertEquals(0, rows.getRowCount());
        assertEquals("120", EditNirPanelTest.query("select incasare from regcasa where act_casa = 'CH 7'"));
        assertEquals("120", EditNirPanelTest.query("select suma from fisa_plati"));
        assertEquals("1", EditNirPanelTest.query("select plata from facturi_emise"));
        assertTrue(DbManager.getInstance().getIncasari().size() == 1);

        // a new revenue type: asked by name and account, then offered in the list
        dialogs = new FileDialogs("OK");
        dialogs.fill = "Venituri h9";
        Screens.press(report, "Tip venit nou");
        dialogs.interrupt();
        assertEquals("Venituri h9", EditNirPanelTest.query("select analitic from tip_venit where label = 'Venituri h9'"));
        // The third combo lists revenue types, and the new one is expected as its last item.
        javax.swing.JComboBox types = Screens.all(report, javax.swing.JComboBox.class).get(2);
        assertEquals("Venituri h9", String.valueOf(types.getItemAt(types.getItemCount() - 1)));
        frame.dispose();
    }

    @Test
    public void aPaymentIsSplitOverTheLinesInOrderUpToWhatEachStillOwes() throws Exception {
        TestDb.open();
        register();
        // The suffix from ActiuniImportsTest keeps the client name distinct between runs.
        int client = EditNirPanelTest.supplier("Client Plati " + ActiuniImportsTest.N);
        int product = TestDb.id("insert into products(label) values ('Produs h9') returning id");
        java.util.Vector items = new java.util.Vector();
        items.add(new InvoiceItem(1, -1, product, 60, 50.42, 9.58, "A", ""));
        items.add(new InvoiceItem(2, -1, product, 20, 16.81, 6.39, "B", ""));
        java.sql.Timestamp now = new java.sql.Timestamp(System.currentTimeMillis());
        InvoiceService service = InvoiceService.getInstance();
        int id = service.saveInvoice(client, 84.04, 15.96, 100, "", 8, now, items, -1, now, 3, new java.util.Vector(), "", "",
                false, 2, -1, ro.ixsanix.stocks.StockLogic.COMANDA_TYPE.EFECTUAT, "");

        // The map goes from invoice line id to the amount paid on it. 70 is spread in line order:
        // the first line takes all it owes and the last line gets the remaining 10.
        java.util.Hashtable first = DbManager.getInstance().calculatePayments(id, 70, -1);
        assertEquals(2, first.size());
        // The largest line id of this invoice is its second, last-inserted line.
        assertEquals(10.0, (Double) first.get(Integer.parseInt(EditNirPanelTest.query("select max(id) from facturi_emise_items where id_factura = " + id))), 0.001);
        InvoiceRow row = service.getUnpaidInvoices(client, -1).get(0);
        row.paid = 70;
        row.payments = first;
        java.util.Vector<InvoiceRow> paid = new java.util.Vector<>();
        paid.add(row);
        // The payment of 70 is recorded on the first register returned, with receipt CH 2.
        assertTrue(service.recordPayments(paid, service.getRegisters().get(0).id, "CH 2", "", now, 2));

        // the first line is paid; the second still owes 30, so 50 more is cut to 30
        java.util.Hashtable second = DbManager.getInstance().calculatePayments(id, 50, -1);
        assertEquals(1, second.size());
        assertEquals(30.0, (Double) second.values().iterator().next(), 0.001);
        // The invoice still owes 30, so it stays unpaid.
        assertEquals(1, service.getUnpaidInvoices(client, -1).size());

        // collected in full from the report's row menu: only the 30 still due
        FacturiClientiReport report = new FacturiClientiReport();
        JFrame frame = show(report, "Client Plati " + ActiuniImportsTest.N);
        StockViewPanelTest.rightClick(FacturiClientiReport.getInvoiceTable(report), 0);
        Screens.press(frame.getLayeredPane(), "Incasare integrala");
        // Column 5 shows only the 30 still due, not the invoice total.
        assertEquals("30.00", FacturiClientiReport.getTableModel(report).getValueAt(0, 5));
        frame.dispose();
    }
}
