/*
 * Checks the stock view panel and the actions in its row popup menu. `stockData` builds a fixture
 * of one stock, Cafea in kg, with 3 units entered into the Bar warehouse, plus an admin user.
 * `FacturiReportTest` reuses it. The test logs that admin in, shows the panel in a frame and
 * drives each menu item with `rightClick` and `Screens.press`. A fresh `FileDialogs` answerer
 * serves each action. Excel, text and price-file imports and exports go through temporary files,
 * and the results are read back from the table model or the database.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jxl.Workbook;
import jxl.write.WritableWorkbook;

import ro.ixsanix.stocks.gui.StockViewPanel;

public class StockViewPanelTest {

    /**
     * The unit is created through a key and its message, so the panel can show "kg". The stock
     * takes the highest unit id, which is the unit just inserted.
     */
    static void stockData() throws Exception {
        TestDb.sql("delete from fisa_magazie; delete from modificari_pret; delete from stocks; delete from magazii; "
                + "delete from products_barcodes; delete from produse_finite");
        TestDb.sql("insert into keys(label) values ('kg_h9'); insert into messages(id_key, id_lang, label) select id, 1, 'kg' from keys "
                + "where label = 'kg_h9'; insert into units(id_key) select id from keys where label = 'kg_h9'");
        TestDb.sql("insert into magazii(label, is_marfa) values ('Bar', 1), ('Depozit', 1)");
        TestDb.sql("insert into stocks(label, id_unit, sell_price, warning_level, critical_level) select 'Cafea', max(id), 50, 5, 2 from units");
        // One entry of 3 units bought at 20, valued 60 at buy price and 150 at sell price, dated a
        // day ago, in warehouse Bar only.
        TestDb.sql("insert into fisa_magazie(id_stock, id_magazie, type_document, time_document, buy_price, intrata, val_intrata_pa, "
                + "val_intrata_pv) select s.id, m.id, 2, now() - interval '1 day', 20, 3, 60, 150 from stocks s, magazii m where m.label = 'Bar'");
        // The admin is inserted only once across runs, since login must find a single user.
        TestDb.sql("insert into users(name, login, password, is_god) select 'Admin', 'admin_h9', 'x', 1 "
                + "where not exists (select 1 from users where login = 'admin_h9')");
    }

    static void rightClick(javax.swing.JTable table, int row) throws Exception {
        // A button-3 press flagged as a popup trigger, placed 2 pixels below the top of the row's
        // cell. It is dispatched on the event thread so the menu opens before the call returns.
        SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON3_MASK, 5, table.getCellRect(row, 1, true).y + 2, 1, true, MouseEvent.BUTTON3)));
    }

    @Test
    public void stocksAreShownExportedAndImportedBackThroughTheMenu() throws Exception {
        TestDb.open();
        stockData();
        // Logs in the admin as the current user before the panel is built.
        AuthManager.getInstance().current = AuthManager.getInstance().login("admin_h9", "x");
        StockViewPanel panel = new StockViewPanel();
        panel.doStuff();
        JFrame frame = new JFrame();
        frame.add(panel);
        frame.setSize(900, 400);
        frame.setVisible(true);

        assertEquals(1, panel.tm.getRowCount());
        assertEquals("Cafea", panel.tm.getValueAt(0, 1));
        assertEquals("kg", panel.tm.getValueAt(0, 2));
        assertEquals("3", panel.tm.getValueAt(0, 4));
        // The stock of 3 lies between the critical level 2 and the warning level 5.
        assertEquals("avertizare", panel.tm.getValueAt(0, 9));

        // export to Excel, change the sell price in the sheet, import it back
        File xls = File.createTempFile("stocuri", ".xls");
        FileDialogs dialogs = new FileDialogs("OK", xls);
        rightClick(panel.table, 0);
        Screens.press(frame.getLayeredPane(), "Export Excel");
        Workbook read = Workbook.getWorkbook(xls);
        // Column 1 of the sheet's second row holds the stock name.
        assertEquals("Cafea", read.getSheet(0).getCell(1, 1).getContents());
        File edited = File.createTempFile("stocuri2", ".xls");
        WritableWorkbook copy = Workbook.createWorkbook(edited, read);
        // Column 6 of that row is overwritten with 55, which the import writes back as the sell
        // price.
        copy.getSheet(0).addCell(new jxl.write.Number(6, 1, 55));
        copy.write();
        copy.close();
        dialogs.interrupt();

        dialogs = new FileDialogs("OK", edited);
        rightClick(panel.table, 0);
        Screens.press(frame.getLayeredPane(), "Import Excel");
        // The import's confirmation is the first message the answerer recorded.
        assertTrue(dialogs.messages.get(0).contains("Import efectuat"));
        panel.refreshData();
        assertEquals("55.00", panel.tm.getValueAt(0, 6));
        dialogs.interrupt();

        // a file that can't be written: the failure is shown, not the success
        dialogs = new FileDialogs("OK", new File(xls.getParentFile(), "lipsa/stocuri.xls"));
        rightClick(panel.table, 0);
        Screens.press(frame.getLayeredPane(), "Export Excel");
        // Exactly one message, the failure one, is shown.
        assertEquals("[<html>" + Messages.operatieEsuata + "</html>]", dialogs.messages.toString());
        dialogs.interrupt();

        // the screen as text
        File txt = File.createTempFile("stocuri", ".txt");
        dialogs = new FileDialogs("OK", txt);
        rightClick(panel.table, 0);
        Screens.press(frame.getLayeredPane(), "Export text");
        // The text export writes the row's columns separated by tabs.
        assertTrue(new String(Files.readAllBytes(txt.toPath())).contains("Cafea\tkg\tBar\t3"));
        dialogs.interrupt();

        // a price file of the barcode app sets the price of the stock whose product has the barcode
        TestDb.sql("insert into products(label) values ('Cafea h9'); insert into produse_finite(id_stock, id_product) "
                + "select s.id, p.id from stocks s, products p where p.label = 'Cafea h9'; insert into products_barcodes "
                + "select id, '5941' from products where label = 'Cafea h9'");
        File prices = File.createTempFile("preturi", ".json");
        // The price file matches the product by barcode and sets the price to 60.
        Files.write(prices.toPath(), "[{\"barcode\": \"5941\", \"price\": 60}]".getBytes());
        dialogs = new FileDialogs("OK", prices);
        rightClick(panel.table, 0);
        Screens.press(frame.getLayeredPane(), "Import preturi");
        dialogs.interrupt();
        panel.refreshData();
        assertEquals("60.00", panel.tm.getValueAt(0, 6));

        // a supply request for the ticked stock, with what the warehouse holds
        EditNirPanelTest.supplier("Furnizor Cerere SRL");
        TestDb.sql("delete from cereri_aprovizionare");
        // Column 0 is the tick box that selects stocks for the supply request.
        panel.tm.setValueAt(true, 0, 0);
        dialogs = new FileDialogs(Messages.salveaza);
        // "5" is typed into the request dialog's input before it is saved.
        dialogs.fill = "5";
        rightClick(panel.table, 0);
        Screens.press(frame.getLayeredPane(), Messages.cerereAprovizionare);
        dialogs.interrupt();
        // The stored row holds the requested 5, the number of order days, and the 3 units the
        // warehouse holds.
        assertEquals("5 7 3", EditNirPanelTest.query("select cantitate_ceruta || ' ' || nr_zile_comanda || ' ' "
                + "|| cantitate_existenta_magazie from cereri_aprovizionare"));
        frame.dispose();
    }
}
