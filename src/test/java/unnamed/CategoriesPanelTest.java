/*
 * Checks that the subcategory form saves new rows and edits existing ones. The test fills two
 * categories, two VAT rates and two currencies with fixed ids, then saves a subcategory through
 * the panel. It reads the row back with `row` and from the panel's table model, opens it again by
 * a row click and saves it with other choices. Finally it confirms that cancelling the colour
 * chooser keeps the button's colour.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.ixsanix.nomenclatura.gui.CategoriesPanel;

public class CategoriesPanelTest {

    /** id_category, id_tva and id_valuta of the subcategory with this label. */
    private static String row(String label) throws Exception {
        // The inner joins return a row only when the subcategory's category, VAT rate and currency
        // all exist, and the label is pasted into the SQL text. For the first save the result is
        // "41,51,62,2.5": the ids are read as ints and the commission as a double.
        try (Statement st = ConnectionFactory.getInstance().createConnection(10).createStatement();
                ResultSet rs = st.executeQuery("select id_category, id_tva, id_valuta, comision from subcategories s"
                        + " join categories c on c.id = s.id_category join tva t on t.id = s.id_tva"
                        + " join valute v on v.id = s.id_valuta where s.label = '" + label + "'")) {
            rs.next();
            return rs.getInt(1) + "," + rs.getInt(2) + "," + rs.getInt(3) + "," + rs.getDouble(4);
        }
    }

    @Test
    public void addThenChangeSubcategory() throws Exception {
        TestDb.open();
        // Subcategories are deleted first, so no subcategory is left pointing at a removed
        // category, rate or currency.
        TestDb.sql("delete from subcategories; delete from categories; delete from tva; delete from valute");
        TestDb.sql("insert into categories(id, label, status) values (41, 'Bar', 1), (42, 'Bucatarie', 1)");
        TestDb.sql("insert into tva(id, cota, casa_marcat) values (51, 0.19, 'A'), (52, 0.09, 'B')");
        TestDb.sql("insert into valute(id, nume, selectat, valoare) values (61, 'RON', 1, 1), (62, 'EUR', 0, 4.97)");
        TestDb.syncIds("categories", "tva", "valute");
        CategoriesPanel panel = new CategoriesPanel();
        panel.doStuff();

        CategoriesPanel.getNameField(panel).setText("Cafele");
        CategoriesPanel.getCommissionField(panel).setText("2.5");
        // Category and VAT combos keep their first entries, which gives ids 41 and 51. Currency
        // index 1 is EUR, id 62.
        CategoriesPanel.getCurrencyCombo(panel).setSelectedIndex(1);
        Screens.press(panel, Messages.salveaza);
        assertEquals(1, panel.tm.getRowCount());
        assertEquals("41,51,62,2.5", row("Cafele"));
        assertEquals("Bar", panel.tm.getValueAt(0, 1));
        // The 0.19 rate is shown as a percentage with two decimals.
        assertEquals("19.00", panel.tm.getValueAt(0, 3));
        assertEquals("EUR", panel.tm.getValueAt(0, 5));

        // a click on the row opens it in the form; saving changes that subcategory
        Screens.clickRow(panel.table, 0);
        assertEquals("Cafele", CategoriesPanel.getNameField(panel).getText());
        // The edits run on the Swing event thread and finish before the save is pressed. Index 1
        // picks Bucatarie (42), the 0.09 rate (52) and RON (61).
        SwingUtilities.invokeAndWait(() -> {
            CategoriesPanel.getNameField(panel).setText("Ceaiuri");
            CategoriesPanel.getTypeCombo(panel).setSelectedIndex(1);
            CategoriesPanel.getTvaCombo(panel).setSelectedIndex(1);
            CategoriesPanel.getCurrencyCombo(panel).setSelectedIndex(0);
        });
        Screens.press(panel, Messages.salveaza);
        assertEquals(1, panel.tm.getRowCount());
        // The commission stays 2.5 because the row click refilled the form and only the other
        // fields changed.
        assertEquals("42,52,61,2.5", row("Ceaiuri"));

        // a cancelled colour chooser leaves the colour as it was
        Screens.clickRow(panel.table, 0);
        // Red is set first so a cancelled chooser can be told apart from one that picked a colour.
        SwingUtilities.invokeAndWait(() -> CategoriesPanel.getColorButton(panel).setBackground(java.awt.Color.RED));
        // The dialog answerer presses the chooser's localized cancel button; it is interrupted
        // once the chooser has closed.
        FileDialogs user = new FileDialogs(javax.swing.UIManager.getString("ColorChooser.cancelText"));
        Screens.press(panel, Messages.alegetiCuloarea);
        user.interrupt();
        Screens.press(panel, Messages.salveaza);
        // The saved colour is stored as the packed RGB int.
        assertEquals(java.awt.Color.RED.getRGB(), TestDb.id("select color from subcategories where label = 'Ceaiuri'"));
    }
}
