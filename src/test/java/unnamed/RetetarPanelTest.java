/*
 * Builds one kitchen section with a VAT rate, a subcategory, a goods type and a stock item bought
 * at 10, then opens the recipe screen once and keeps that section's list and editor tabs in static
 * fields. The single test drives the editor through its buttons and checks each step twice. It
 * reads the database through value(), which returns the first column of the first row or null, and
 * it reads the list's table model. The promotion rows are inserted and deleted between two presses
 * of the delete button, and PromotionManager.init() is rerun each time so the screen sees the
 * change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;
import ro.ixsanix.restaurant.gui.admin.recipe.RecipesPanel;
import ro.ixsanix.restaurant.gui.admin.recipe.RetetarPanel;
import ro.ixsanix.stocks.Stock;

/**
 * The recipe screen: a product with its recipe added in the editor, listed, costed, changed and
 * deleted; the delete is refused while a promotion uses the product.
 */
public class RetetarPanelTest {

    static RecipesPanel list;
    static AddRecipePanel editor;
    static int section, burta;

    static String value(String sql) throws Exception {
        try (Statement st = ConnectionFactory.getInstance().createConnection(10).createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @BeforeClass
    public static void screen() throws Exception {
        TestDb.open();
        AppSettings3.apply(AppSettings.getInstance());
        // The tab search below and the product lookup both key on this returned id, not on the
        // label.
        section = TestDb.id("insert into categories (label, cod) values ('Bucataria calda', 1) returning id");
        TestDb.sql("insert into tva (cota, casa_marcat) values (0.19, 'A');"
                + "insert into subcategories (id_category, label, id_tva) values (" + section + ", 'Ciorbe', currval('tva_id_seq'));"
                + "insert into tip_articol (cod, nume) values ('371', 'Marfa')");
        burta = TestDb.id("insert into stocks (label) values ('Burta') returning id");
        // Five units at buy price 10, dated a day back, give the ingredient the unit cost of 10
        // that the cost check relies on.
        TestDb.sql("insert into fisa_magazie (id_stock, buy_price, intrata, time_document)"
                + " values (" + burta + ", 10, 5, CURRENT_TIMESTAMP - interval '1 day')");
        RetetarPanel panel = new RetetarPanel();
        panel.doStuff();
        JTabbedPane tabs = (JTabbedPane) panel.getComponent(0);
        // the list and editor tabs of this section: lists first, then editors in the same order
        for (int i = 0; i < tabs.getTabCount() / 2; i++) {
            if (RecipesPanel.getSectie((RecipesPanel) tabs.getComponentAt(i)).id == section) {
                list = (RecipesPanel) tabs.getComponentAt(i);
                // With 3 sections there are 6 tabs, so the list at index 1 pairs with the editor
                // at index 1 + 3 = 4.
                editor = (AddRecipePanel) tabs.getComponentAt(i + tabs.getTabCount() / 2);
            }
        }
        assertEquals(Messages.retete + "Bucataria calda", tabs.getTitleAt(tabs.indexOfComponent(list)));
        assertEquals(Messages.adaugaReteta + "Bucataria calda", tabs.getTitleAt(tabs.indexOfComponent(editor)));
    }

    @Test
    public void addCostChangeAndDeleteAProduct() throws Exception {
        editor._nameField.setText("Ciorba de burta");
        editor._priceField.setText("15");
        for (int i = 0; i < editor.ingredient.getItemCount(); i++) {
            // Only Stock entries are compared by id; the matching one must show the label Burta
            // before it is selected.
            if (editor.ingredient.getItemAt(i) instanceof Stock && ((Stock) editor.ingredient.getItemAt(i)).getId() == burta) {
                assertEquals("Burta", editor.ingredient.getItemAt(i).toString());
                editor.ingredient.setSelectedIndex(i);
            }
        }
        editor.quantity.setText("0.4");
        // The ingredient goes into the recipe before the recipe is saved, and the saved quantity
        // is then read from recipes through its produse_reteta parent row.
        Screens.press(editor, "Adauga ingredient");
        Screens.press(editor, Messages.adaugaReteta);

        String id = value("select p.id from products p join subcategories s on p.id_subcategory = s.id"
                + " where p.label = 'Ciorba de burta' and s.id_category = " + section);
        assertEquals("15", value("select sell_price from produse_reteta where id_product = " + id));
        assertEquals("0.4", value("select quantity from recipes r join produse_reteta p on r.id_parent = p.id"
                + " where p.id_product = " + id));
        ObjectTableModel rows = RecipesPanel.getTableModel(list);
        assertEquals(1, rows.getRowCount());
        assertEquals("Ciorba de burta", rows.getValueAt(0, 1));

        // the row opens in the editor: cost 0.4 x 10, sale coefficient 15 / (1.19 x 4), markup 215.13 %
        Screens.clickRow(RecipesPanel.getTable(list), 0);
        Screens.press(editor, "Calculeaza cost");
        assertEquals(MoneyFormat.format(4), editor._valoareIngrediente.getText());
        // The 1.19 in the expected coefficient is the 0.19 rate that screen() put on the Ciorbe
        // subcategory.
        assertEquals(MoneyFormat.format(3.15), editor._adaosCoeficient.getText());
        assertEquals(MoneyFormat.format(215.13), editor._adaosProcent.getText());

        editor._priceField.setText("18");
        Screens.press(editor, Messages.salveazaReteta);
        assertEquals("18", value("select sell_price from produse_reteta where id_product = " + id));
        // Column 2 of the list shows the new price, so saving refreshes the same model that rows
        // already holds.
        assertEquals(MoneyFormat.format(18), rows.getValueAt(0, 2));

        // a promotion on the product keeps it; without it the product goes out of sale
        TestDb.sql("insert into promotions (label) values ('Happy hour');"
                + "insert into promotions_elements (id_promotie, id_product) values (currval('promotions_id_seq'), " + id + ")");
        // Reloaded after the insert so the delete check sees the promotion.
        PromotionManager.init();
        Screens.clickRow(RecipesPanel.getTable(list), 0);
        // Started before the press, because the press blocks until the message dialog is answered
        // with OK; that message must name the promotion.
        DialogWatcher watcher = new DialogWatcher("OK");
        Screens.press(editor, Messages.sterge);
        watcher.interrupt();
        assertTrue(watcher.messages.get(0).contains("Happy hour"));
        // The product keeps status 1 while a promotion refers to it.
        assertEquals("1", value("select status from products where id = " + id));

        TestDb.sql("delete from promotions_elements where id_product = " + id);
        PromotionManager.init();
        // Without the promotion the delete asks for confirmation and gets Yes; the status becomes
        // 2 and the row leaves the list model.
        watcher = new DialogWatcher("Yes");
        Screens.press(editor, Messages.sterge);
        watcher.interrupt();
        assertEquals("2", value("select status from products where id = " + id));
        assertEquals(0, rows.getRowCount());
    }
}
