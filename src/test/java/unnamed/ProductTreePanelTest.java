/*
 * Builds a section with two subcategories, a recipe-priced product with a barcode and a product
 * without a recipe, then drives a ProductTreePanel built with a null argument. Tree nodes are
 * found by the subcategory id held in each CategoryComboItem. The test checks that expanding one
 * branch collapses the other and records it in oldPath, then double-clicks the product row on the
 * event thread. The added line lands in panel.items, and the search check walks the whole
 * ProductCatalog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import ro.ixsanix.nomenclatura.PowerSearchProduct;

/**
 * The product tree beside an order: a double click on a product adds a line of it at its recipe
 * price; the product search also matches the product's barcode.
 */
public class ProductTreePanelTest {

    @Test
    public void doubleClickAddsTheProductAndSearchFindsItsBarcode() throws Exception {
        TestDb.open();
        // returning id gives each new key, used to link the subcategories to the section and the
        // products to their subcategories.
        int terasa = TestDb.id("insert into categories (label) values ('Terasa tree') returning id");
        int beer = TestDb.id("insert into subcategories (id_category, label) values (" + terasa + ", 'Bere') returning id");
        int wine = TestDb.id("insert into subcategories (id_category, label) values (" + terasa + ", 'Vinuri') returning id");
        TestDb.sql("insert into products (label, id_subcategory, cod) values ('Merlot', " + wine + ", 702)");
        int ursus = TestDb.id("insert into products (label, id_subcategory, cod) values ('Ursus', " + beer + ", 701) returning id");
        // Only Ursus gets a recipe row with sell price 9 and a barcode; Merlot has neither.
        TestDb.sql("insert into produse_reteta (id_product, sell_price) values (" + ursus + ", 9);"
                + "insert into products_barcodes (id_product, barcode) values (" + ursus + ", '5940000000017')");
        ProductTreePanel panel = new ProductTreePanel(null);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) panel._productsList.getModel().getRoot();
        DefaultMutableTreeNode leaf = null, wines = null;
        // Other sections already in the database add root children, so the branches are matched by
        // id rather than by position.
        for (int i = 0; i < root.getChildCount(); i++) {
            int branch = ((CategoryComboItem) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject()).id;
            if (branch == beer) {
                // Ursus is the only product of Bere, so it is child 0.
                leaf = (DefaultMutableTreeNode) root.getChildAt(i).getChildAt(0);
            }
            if (branch == wine) {
                wines = (DefaultMutableTreeNode) root.getChildAt(i);
            }
        }
        assertEquals("Ursus", leaf.toString());
        assertEquals("Merlot", wines.getChildAt(0).toString());
        // opening a branch closes the one open before
        TreePath path = new TreePath(leaf.getPath());
        TreePath other = new TreePath(wines.getPath());
        panel._productsList.expandPath(other);
        // Expanding Bere after Vinuri must leave Vinuri collapsed and oldPath at Bere's path.
        panel._productsList.expandPath(path.getParentPath());
        assertEquals(path.getParentPath(), panel.oldPath);
        assertTrue(!panel._productsList.isExpanded(other));

        // The row is read after expansion, since getRowForPath gives -1 for a leaf inside a
        // collapsed branch.
        int row = panel._productsList.getRowForPath(path);
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = panel._productsList.getRowBounds(row);
            // The event carries click count 2 and button 1, placed 2 pixels inside the row bounds
            // so it lands on that row.
            panel._productsList.dispatchEvent(new MouseEvent(panel._productsList, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
        });
        assertEquals(1, panel.items.size());
        assertEquals("Ursus", panel.items.get(0).productName);
        assertEquals(9.0, panel.items.get(0).pricePerUnit, 0.001);

        boolean found = false;
        for (PowerSearchProduct p : ProductCatalog.getInstance().getAllProducts()) {
            // found is or-ed over every product, so one match by both id and barcode text is
            // enough.
            found |= p.getFullNameLowerCase().contains("5940000000017") && p.getId() == ursus;
        }
        assertTrue(found);
    }
}
