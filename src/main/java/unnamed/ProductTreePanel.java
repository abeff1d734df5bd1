package unnamed;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;

/**
 * The products as a tree (subcategory, product) beside an order: a double click on a
 * product adds a line of it to the order at its recipe price. Only one branch stays open.
 */
public class ProductTreePanel extends JPanel {

	public Order order;
	public RestLogic logic = RestLogic.getInstance();
	TreePath oldPath;
	JTree _productsList;

	// the lines added to the order, not yet saved
	public final Vector<Item2> items = new Vector<Item2>();

	public ProductTreePanel(Order order) {
		this.order = order;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.produs);
		ProductCatalog catalog = ProductCatalog.getInstance();
		for (CategoryComboItem subcategory : catalog.getSubcategories(-1)) {
			DefaultMutableTreeNode subNode = new DefaultMutableTreeNode(subcategory);
			for (Product p : catalog.getProducts(subcategory)) {
				// False allows no children, so every product is a leaf.
				subNode.add(new DefaultMutableTreeNode(p, false));
			}
			// only branches with products: a leaf is a product
			if (subNode.getChildCount() > 0) {
				root.add(subNode);
			}
		}
		_productsList = new JTree(root);
		_productsList.addTreeWillExpandListener(new ProductTreeExpansionListener(this));
		_productsList.addMouseListener(new ProductTreeMouseListener(this));
		setLayout(new BorderLayout());
		add(new JScrollPane(_productsList), BorderLayout.CENTER);
	}

	static void addProductToOrder(ProductTreePanel panel, Product product, double price) {
		// Without an order the line gets promotion id -1.
		int promotionId = panel.order == null ? -1 : panel.order.getIdPromotie();
		// Always one unit at the price given, stamped with the current time; the line is only kept
		// in items, not saved here.
		panel.items.add(panel.logic.createItem(product, 1, "", promotionId, 0, -1, System.currentTimeMillis(), price, 0));
	}
}
