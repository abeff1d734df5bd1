/*
 * Checks that an invoice saved as a NIR appears in the invoices report, counts in stock movements
 * and can be exported or deleted from the row menu. It reuses the stock fixture and supplier
 * helper from the other panel tests, then saves one line through `DbManager.saveNir`. The report
 * is shown in a real frame, because its popup menu items are pressed through the frame's layered
 * pane. Each menu action is answered by a `FileDialogs` helper that is interrupted after use.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JFrame;

import org.junit.Test;

import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.contabilitate.gui.FacturiReport;

public class FacturiReportTest {

    @Test
    public void theReportShowsTheInvoiceAndItsMenuExportsAndDeletesIt() throws Exception {
        TestDb.open();
        StockViewPanelTest.stockData();
        TestDb.sql("delete from nir_entries; delete from niruri; delete from factura_entries; delete from documente; delete from facturi");
        // The 0.19 rate is added only when absent, so repeated runs don't create a second row that
        // would break the single-id query below.
        TestDb.sql("insert into tva(cota) select 0.19 where not exists (select 1 from tva where cota = 0.19)");
        int supplier = EditNirPanelTest.supplier("Furnizor Raport SRL");
        int stock = Integer.parseInt(EditNirPanelTest.query("select id from stocks"));
        int bar = Integer.parseInt(EditNirPanelTest.query("select id from magazii where label = 'Bar'"));
        int tva = Integer.parseInt(EditNirPanelTest.query("select id from tva where cota = 0.19"));
        Vector<NirEntryFull> lines = new Vector<>();
        lines.add(new NirEntryFull(-1, -1, stock, "Cafea", "kg", 10, 20, 50, 30, 35.7, 38, 1, 0.19, bar, "Bar", tva));
        // A positive return is taken as a saved NIR.
        assertTrue(DbManager.getInstance().saveNir(null, supplier, "F7", new Timestamp(System.currentTimeMillis()), -1, 2, lines) > 0);

        FacturiReport report = new FacturiReport();
        report.doStuff();
        JFrame frame = new JFrame();
        frame.add(report);
        frame.setSize(900, 400);
        frame.setVisible(true);
        assertEquals(1, report.getRows().size());
        assertEquals("Furnizor Raport SRL", FacturiReport.getTable(report).getValueAt(0, 0));
        assertEquals("F7", FacturiReport.getTable(report).getValueAt(0, 1));
        assertEquals("1", FacturiReport.getTable(report).getValueAt(0, 2));
        // The total label shows the invoice value with two decimals.
        assertEquals("238.00", FacturiReport.getTotalLabel(report).getText());

        // the stock movements of fiscal documents hold it, those of non-fiscal ones don't
        Timestamp from = new Timestamp(System.currentTimeMillis() - 86400000L), to = new Timestamp(System.currentTimeMillis() + 86400000L);
        assertEquals(1, DbManager.getInstance().getCommonsDao().getStockMovements(-1, -1, from, to, 2, -1, -1, -1, -1).size());
        assertEquals(0, DbManager.getInstance().getCommonsDao().getStockMovements(-1, -1, from, to, 3, -1, -1, -1, -1).size());

        // the invoice's menu: the NIR as XML, then delete it with its stock entries
        File xml = File.createTempFile("nir", ".xml");
        // The helper answers confirmations with "Yes" and file choosers with this temporary file.
        FileDialogs dialogs = new FileDialogs("Yes", xml);
        StockViewPanelTest.rightClick(FacturiReport.getTable(report), 0);
        Screens.press(frame.getLayeredPane(), "Exporta in xml");
        // The export must contain the line's stock id and name as attributes.
        assertTrue(new String(Files.readAllBytes(xml.toPath())).contains("<linie stoc=\"" + stock + "\" denumire=\"Cafea\""));

        StockViewPanelTest.rightClick(FacturiReport.getTable(report), 0);
        Screens.press(frame.getLayeredPane(), "Sterge factura");
        // The delete confirmation was answered by the same helper, which is only stopped
        // afterwards.
        dialogs.interrupt();
        assertEquals(0, report.getRows().size());
        // Deleting the invoice also removes its stock card entry and the NIR itself.
        assertNull(EditNirPanelTest.query("select id from fisa_magazie where document = 'NIR 1'"));
        assertNull(EditNirPanelTest.query("select id from niruri"));
        frame.dispose();
    }
}
