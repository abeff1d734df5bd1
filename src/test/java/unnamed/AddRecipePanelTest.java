package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Statement;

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
        try (Statement st = ConnectionFactory.getInstance().createConnection(10).createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getInt(1) : -1;
        }
    }

    // the item of the open popup menu
    static JMenuItem menuItem(Container c, String text) {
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
        TestDb.sql("insert into categories (label) values ('Pizzerie');"
                + "insert into subcategories (id_category, label) select max(id), 'Pizza' from categories;"
                + "insert into tip_articol (nume) values ('Produs');"
                + "insert into preparare (mod_preparare) values ('Pe vatra');"
                + "insert into product_attribute (label) values ('Gramaj');"
                + "insert into products (label, id_subcategory, cod) select 'Margherita', max(id), 601 from subcategories;"
                + "insert into products (label, id_subcategory, cod) select 'Sos picant', max(id), 602 from subcategories;"
                + "insert into produse_reteta (id_product, sell_price, mod_preparare, id_tip_articol)"
                + " select p.id, 25, (select max(id) from preparare)::text, (select max(id) from tip_articol)"
                + " from products p where p.cod in (601, 602);"
                + "insert into mapping_product_attribute (id_product, id_attribute, value)"
                + " select p.id, a.id, '400g' from products p, product_attribute a where p.cod = 601");
        int pizza = id("select max(id) from products where cod = 601");
        EasySellRetetarPanel screen = new EasySellRetetarPanel();
        screen.doStuff();
        JTabbedPane tabs = (JTabbedPane) screen.getComponent(0);
        RecipesPanel list = (RecipesPanel) tabs.getComponentAt(tabs.indexOfTab("Produse Pizzerie"));
        AddRecipePanel editor = (AddRecipePanel) tabs.getComponentAt(tabs.indexOfTab("Adauga produs Pizzerie"));

        RecipesPanel.loadProduct(list, pizza);
        assertEquals("Pe vatra", editor.modPreparare.getText());
        assertEquals("400g", editor.atribute.tm.getValueAt(0, 1));

        editor.atribute.tm.setValueAt("450g", 0, 1);
        for (int i = 0; i < editor.ingredientsPanel.products.getItemCount(); i++) {
            if ("Sos picant".equals(editor.ingredientsPanel.products.getItemAt(i).toString())) {
                editor.ingredientsPanel.products.setSelectedIndex(i);
            }
        }
        Screens.press(editor, "Adauga related");
        java.io.File png = java.io.File.createTempFile("pizza", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        AddRecipePanel.getPicturePanel(editor).load(png.getPath());
        Screens.press(editor, Messages.salveazaReteta);
        assertEquals(png.getPath(), ProductCatalog.getInstance().getProduct(pizza).getPictureFile());
        assertEquals(1, id("select count(*) from mapping_product_attribute where value = '450g' and id_product = " + pizza));
        assertEquals(1, id("select count(*) from produse_related where id_parent = " + pizza));

        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.add(screen);
        tabs.setSelectedComponent(editor);
        frame.pack();
        frame.setVisible(true);
        RecipesPanel.loadProduct(list, pizza);
        assertEquals("Sos picant", ((Product) editor.related.tm.data.get(0)).getName());
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = editor.related.table.getCellRect(0, 0, true);
            editor.related.table.dispatchEvent(new MouseEvent(editor.related.table, MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, r.x + 1, r.y + 1, 1, true, MouseEvent.BUTTON3));
        });
        SwingUtilities.invokeAndWait(() -> menuItem(frame, Messages.sterge).doClick());
        assertEquals(0, id("select count(*) from produse_related where id_parent = " + pizza));
        assertEquals(0, editor.related.tm.getRowCount());
    }
}
