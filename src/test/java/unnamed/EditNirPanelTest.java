/*
 * Drives the receiving-note (NIR) panel. A supplier, product and warehouse are chosen and one line
 * is added with quantity, price and discount. With another warehouse selected, that line is edited
 * from its row menu, the note is totalled and then saved. The saved invoice, NIR number and stock
 * card entry are then read back from the database. The static helpers supplier, select and query
 * are reused by other tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;

import org.junit.Test;

import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.gui.EditNirPanel;
import ro.ixsanix.utils.Client;

public class EditNirPanelTest {

    /**
     * Saves a legal-entity client with this name and returns its new id. It commits and releases
     * the pooled connection so that other connections see the client.
     */
    static int supplier(String name) throws Exception {
        int id = AccountService.getInstance().saveClient(new ClientPersJuridica(-1, -1, name, "RO1", null, "Str. 1", "Iasi", null, null,
                0, null, null, null, null, null, null, null, 0, -1, null, 30, 0, null, null, null, null, null, null));
        ConnectionPool.getInstance().commit();
        ConnectionPool.getInstance().releaseConnection();
        return id;
    }

    /**
     * Matches each item by its string form. With no match the selection is left as it was; with
     * duplicates the last match wins.
     */
    static void select(JComboBox combo, String text) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (String.valueOf(combo.getItemAt(i)).equals(text)) {
                combo.setSelectedIndex(i);
            }
        }
    }

    /**
     * Opens a separate connection and returns the first column of the first row as a string, or
     * null when there are no rows. Connection, statement and result set are all closed on return.
     */
    static String query(String sql) throws Exception {
        try (Connection conn = ConnectionFactory.getInstance().createConnection(10); Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    public void aReceivedInvoiceIsSavedWithItsNirAndStockEntries() throws Exception {
        TestDb.open();
        StockViewPanelTest.stockData();
        // Earlier documents are cleared so this note is the only one and its nr_nir is expected to
        // be 1.
        TestDb.sql("delete from nir_entries; delete from niruri; delete from factura_entries; delete from documente; delete from facturi");
        // Adds the 0.19 VAT rate only when it is missing, so repeated runs do not duplicate it.
        TestDb.sql("insert into tva(cota) select 0.19 where not exists (select 1 from tva where cota = 0.19)");
        supplier("Furnizor Nir SRL");
        EditNirPanel panel = new EditNirPanel();
        panel.doStuff();
        java.util.List<JComboBox> combos = Screens.all(panel, JComboBox.class);
        select(combos.get(0), "Furnizor Nir SRL");
        select(combos.get(1), "Cafea");
        select(combos.get(2), "Bar");
        java.util.List<javax.swing.JTextField> fields = Screens.all(panel, javax.swing.JTextField.class);
        fields.get(0).setText("F123");
        EditNirPanel.getQuantityField(panel).setText("10");
        EditNirPanel.getPriceField(panel).setText("20");
        EditNirPanel.getDiscountField(panel).setText("50");
        Screens.press(panel, Messages.adauga);
        assertEquals(1, panel.tm.getRowCount());
        // Column 6 is 10 × 20 = 200. Column 14 fits the discount field acting as a 50 percent
        // markup with 19 percent VAT: 20 × 1.5 × 1.19 = 35.70.
        assertEquals("200", panel.tm.getValueAt(0, 6));
        assertEquals("35.70", panel.tm.getValueAt(0, 14));
        // with another warehouse chosen, the line taken back from its menu and added again stays in its own
        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.add(panel);
        frame.setSize(1000, 600);
        frame.setVisible(true);
        select(combos.get(2), "Depozit");
        StockViewPanelTest.rightClick(panel.table, 0);
        Screens.press(frame.getLayeredPane(), Messages.modifica);
        Screens.press(panel, Messages.adauga);
        assertEquals(1, panel.tm.getRowCount());
        // Column 4 still reads Bar, although Depozit is now the selected warehouse.
        assertEquals("Bar", panel.tm.getValueAt(0, 4));
        Screens.press(panel, Messages.total);
        // The total is 200 × 1.19 = 238.
        assertEquals("238.0", EditNirPanel.getTotalTextField(panel).getText());

        DialogWatcher watcher = new DialogWatcher("OK");
        Screens.press(panel, Messages.salveaza);
        watcher.interrupt();
        // Saving empties the lines table.
        assertEquals(0, panel.tm.getRowCount());
        assertEquals("238", query("select totalgeneral_nou from facturi where serie_factura = 'F123'"));
        assertEquals("1", query("select nr_nir from niruri"));
        assertEquals("10", query("select intrata from fisa_magazie where document = 'NIR 1'"));
        // The sale value entered on the stock card is 10 × 35.70 = 357.
        assertEquals("357", query("select val_intrata_pv from fisa_magazie where document = 'NIR 1'"));
    }
}
