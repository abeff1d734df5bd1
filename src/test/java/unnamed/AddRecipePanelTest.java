/*
 * Builds the recipes screen and finds a section's product list tab and its editor tab. It then
 * drives the editor on a loaded product: it checks the preparation mode and an attribute, changes
 * the attribute, adds a related product and a picture, saves, and checks the rows. Next it shows
 * the screen in a frame, right-clicks the related row and deletes it from the popup menu, then
 * checks that a rename onto another product's name is refused. The second test checks that a
 * product added in the editor appears at once in both of its product combos.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;
import ro.ixsanix.restaurant.gui.admin.recipe.EasySellRetetarPanel;
import ro.ixsanix.restaurant.gui.admin.recipe.RecipesPanel;

/**
 * The editor's details of a loaded product: its preparation mode, an attribute changed, a picture
 * and a related product saved, then unlinked from the related list's menu.
 */
public class AddRecipePanelTest {

    static int id(String sql) throws Exception {
        // Reads the first column of the first row as an int, or -1 when the query returns no row.
        try (Statement st = ConnectionFactory.getInstance().createConnection(10).createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getInt(1) : -1;
        }
    }

    // the item of the open popup menu
    static JMenuItem menuItem(Container c, String text) {
        // Depth-first through the component tree, returning the first menu item whose text
        // matches, or null when none does.
        for (Component child : c.getComponents()) {
            if (child instanceof JMenuItem && text.equals(((JMenuItem) child).getText())) {
                return (JMenuItem) child;
            }
            if (child instanceof Container) {
                JMenuItem found = menuItem((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void attributesAndRelatedProductsOfAProduct() throws Exception {
        TestDb.open();
        AppSettings3.apply(AppSettings.getInstance());
        // a product name is taken while its product is on sale: this test's products of an earlier run go out of sale
        TestDb.sql("update products set status = 2 where (label, cod) in (('Margherita', 601), ('Sos picant', 602))");
        // Each id is taken from its own insert's returning clause.
        int pizzerie = TestDb.id("insert into categories (label) values ('Pizzerie') returning id");
        int sub = TestDb.id("insert into subcategories (id_category, label) values (" + pizzerie + ", 'Pizza') returning id");
        int pizza = TestDb.id("insert into products (label, id_subcategory, cod) values ('Margherita', " + sub + ", 601) returning id");
        int sauce = TestDb.id("insert into products (label, id_subcategory, cod) values ('Sos picant', " + sub + ", 602) returning id");
        int gramaj = TestDb.id("insert into product_attribute (label) values ('Gramaj') returning id");
        // currval gives the ids of the preparation and the kind just inserted in this session. The
        // preparation's id is stored as text in mod_preparare, and both products get price 25.
        TestDb.sql("insert into tip_articol (nume) values ('Produs');"
                + "insert into preparare (mod_preparare) values ('Pe vatra');"
                + "insert into produse_reteta (id_product, sell_price, mod_preparare, id_tip_articol)"
                + " select p.id, 25, currval('preparare_id_seq')::text, currval('tip_articol_id_seq')"
                + " from products p where p.id in (" + pizza + ", " + sauce + ");"
                + "insert into mapping_product_attribute (id_product, id_attribute, value)"
                + " values (" + pizza + ", " + gramaj + ", '400g')");
        ProductCatalog.getInstance().reload(); // the catalogue may still hold the products read before these rows
        EasySellRetetarPanel screen = new EasySellRetetarPanel();
        // Builds the tabs, one list and one editor per section.
        screen.doStuff();
        JTabbedPane tabs = (JTabbedPane) screen.getComponent(0);
        int tab = sectionTab(tabs, pizzerie);
        RecipesPanel list = (RecipesPanel) tabs.getComponentAt(tab);
        // Lists come first and editors follow in the same order, so a section's editor sits half
        // the tab count past its list.
        AddRecipePanel editor = (AddRecipePanel) tabs.getComponentAt(tab + tabs.getTabCount() / 2);
        assertEquals("Produse Pizzerie", tabs.getTitleAt(tabs.indexOfComponent(list)));
        assertEquals("Adauga produs Pizzerie", tabs.getTitleAt(tabs.indexOfComponent(editor)));

        // Loading the product fills the editor, which shows the preparation mode inserted above
        // and not its id.
        RecipesPanel.loadProduct(list, pizza);
        assertEquals("Pe vatra", editor.modPreparare.getText());
        // the row of this test's attribute among all the attributes
        int row = 0;
        while (((CategoryRow) editor.atribute.tm.data.get(row)).attributeId != gramaj) {
            row++;
        }
        assertEquals("400g", editor.atribute.tm.getValueAt(row, 1));

        // The edited cell is what the save below writes, checked as '450g'.
        editor.atribute.tm.setValueAt("450g", row, 1);
        // Selects the sauce in the editor's product combo, which the button below adds as a
        // related product.
        for (int i = 0; i < editor.ingredientsPanel.products.getItemCount(); i++) {
            if (((Product) editor.ingredientsPanel.products.getItemAt(i)).getId() == sauce) {
                assertEquals("Sos picant", editor.ingredientsPanel.products.getItemAt(i).toString());
                editor.ingredientsPanel.products.setSelectedIndex(i);
            }
        }
        Screens.press(editor, "Adauga related");
        // A 4×4 RGB image written as a temporary PNG, for the picture panel to load.
        java.io.File png = java.io.File.createTempFile("pizza", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        AddRecipePanel.getPicturePanel(editor).load(png.getPath());
        Screens.press(editor, Messages.salveazaReteta);
        // The catalogue keeps the picture's path exactly as loaded.
        assertEquals(png.getPath(), ProductCatalog.getInstance().getProduct(pizza).getPictureFile());
        assertEquals(1, id("select count(*) from mapping_product_attribute where value = '450g' and id_product = " + pizza));
        assertEquals(1, id("select count(*) from produse_related where id_parent = " + pizza));

        // The screen must be shown in a frame so that the right-click opens its popup inside that
        // frame, where menuItem looks for it.
        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.add(screen);
        tabs.setSelectedComponent(editor);
        frame.pack();
        frame.setVisible(true);
        // Reloaded so that the related list shows the saved row.
        RecipesPanel.loadProduct(list, pizza);
        assertEquals("Sos picant", ((Product) editor.related.tm.data.get(0)).getName());
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = editor.related.table.getCellRect(0, 0, true);
            // A right-button press just inside the first cell, flagged as a popup trigger, on the
            // event thread.
            editor.related.table.dispatchEvent(new MouseEvent(editor.related.table, MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, r.x + 1, r.y + 1, 1, true, MouseEvent.BUTTON3));
        });
        // Clicking the delete item removes the link from the table and from produse_related.
        SwingUtilities.invokeAndWait(() -> menuItem(frame, Messages.sterge).doClick());
        assertEquals(0, id("select count(*) from produse_related where id_parent = " + pizza));
        assertEquals(0, editor.related.tm.getRowCount());

        // renamed to the other product's name with a new price: refused, the price stays as it was
        DialogWatcher user = new DialogWatcher("OK");
        RecipesPanel.loadProduct(list, pizza);
        editor._nameField.setText("Sos picant");
        editor._priceField.setText("30");
        Screens.press(editor, Messages.salveazaReteta);
        assertEquals("<html>" + Messages.existaUnProdusCuAcestNume + "</html>", user.messages.get(0));
        // The refused save leaves the price at the seeded 25 and not the typed 30.
        assertEquals(25, id("select sell_price::int from produse_reteta where id_product = " + pizza));
    }

    /** The index of the section's list on the screen's tabs: lists first, then editors in the same order. */
    static int sectionTab(JTabbedPane tabs, int section) {
        // Steps through the list tabs until one's section id matches the category id. It relies on
        // the section being among them.
        int tab = 0;
        while (RecipesPanel.getSectie((RecipesPanel) tabs.getComponentAt(tab)).id != section) {
            tab++;
        }
        return tab;
    }

    static String items(JComboBox<?> combo) {
        // Every item sits between semicolons, so ";name;" matches a whole item only.
        StringBuilder s = new StringBuilder(";");
        for (int i = 0; i < combo.getItemCount(); i++) {
            s.append(combo.getItemAt(i)).append(';');
        }
        return s.toString();
    }

    /** On 'Produse', a product added in the editor is offered at once as an ingredient and a related product. */
    @Test
    public void aProductAddedOnProduseIsOfferedInTheEditorsLists() throws Exception {
        TestDb.open();
        AppSettings3.apply(AppSettings.getInstance());
        int patiserie = TestDb.id("insert into categories (label) values ('Patiserie') returning id");
        TestDb.sql("insert into subcategories (id_category, label) values (" + patiserie + ", 'Prajituri');"
                + "insert into tip_articol (nume) values ('Produs')");
        EasySellRetetarPanel screen = new EasySellRetetarPanel();
        screen.doStuff();
        JTabbedPane tabs = (JTabbedPane) screen.getComponent(0);
        int tab = sectionTab(tabs, patiserie);
        AddRecipePanel editor = (AddRecipePanel) tabs.getComponentAt(tab + tabs.getTabCount() / 2);
        // nanoTime makes the name new on each run, so the add is not refused as a duplicate.
        String name = "Savarina " + System.nanoTime();
        editor._nameField.setText(name);
        editor._priceField.setText("9");
        Screens.press(editor, Messages.adaugaReteta);
        // Both the ingredient combo and the ingredients panel's product combo offer the new
        // product without reopening the screen.
        assertTrue(items(editor.ingredient).contains(";" + name + ";"));
        assertTrue(items(editor.ingredientsPanel.products).contains(";" + name + ";"));
    }
}
