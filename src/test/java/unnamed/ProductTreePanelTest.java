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
        TestDb.sql("insert into categories (label) values ('Terasa tree');"
                + "insert into subcategories (id_category, label) select max(id), 'Bere' from categories;"
                + "insert into subcategories (id_category, label) select max(id), 'Vinuri' from categories;"
                + "insert into products (label, id_subcategory, cod) select 'Merlot', max(id), 702 from subcategories;"
                + "insert into products (label, id_subcategory, cod) select 'Ursus', max(id) - 1, 701 from subcategories;"
                + "insert into produse_reteta (id_product, sell_price) select id, 9 from products where cod = 701;"
                + "insert into products_barcodes (id_product, barcode) select id, '5940000000017' from products where cod = 701");
        ProductTreePanel panel = new ProductTreePanel(null);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) panel._productsList.getModel().getRoot();
        DefaultMutableTreeNode leaf = null, wines = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getChildAt(0).toString().equals("Ursus")) {
                leaf = (DefaultMutableTreeNode) root.getChildAt(i).getChildAt(0);
            }
            if (root.getChildAt(i).getChildAt(0).toString().equals("Merlot")) {
                wines = (DefaultMutableTreeNode) root.getChildAt(i);
            }
        }
        // opening a branch closes the one open before
        TreePath path = new TreePath(leaf.getPath());
        TreePath other = new TreePath(wines.getPath());
        panel._productsList.expandPath(other);
        panel._productsList.expandPath(path.getParentPath());
        assertEquals(path.getParentPath(), panel.oldPath);
        assertTrue(!panel._productsList.isExpanded(other));

        int row = panel._productsList.getRowForPath(path);
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = panel._productsList.getRowBounds(row);
            panel._productsList.dispatchEvent(new MouseEvent(panel._productsList, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
        });
        assertEquals(1, panel.items.size());
        assertEquals("Ursus", panel.items.get(0).productName);
        assertEquals(9.0, panel.items.get(0).pricePerUnit, 0.001);

        boolean found = false;
        for (PowerSearchProduct p : ProductCatalog.getInstance().getAllProducts()) {
            found |= p.getFullNameLowerCase().contains("5940000000017") && p.getName().equals("Ursus");
        }
        assertTrue(found);
    }
}
