/*
 * On a double click on a leaf of the product tree, adds that leaf's product to the order at the
 * price given by the logic. Clicks do nothing while the order is at payment.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ro.ixsanix.nomenclatura.Product;

/**
 * Mouse listener pentru panoul arborescent cu produsele
 *
 */
final class ProductTreeMouseListener extends MouseAdapter
{
	private ProductTreePanel owner;

	ProductTreeMouseListener(ProductTreePanel treePanel)
	{
		owner = treePanel;
	}

	@Override
	public final void mouseClicked(MouseEvent event)
	{
		JTree tree;
		int row;
		TreePath path;
		DefaultMutableTreeNode node;
		Product product;
		double price;
		int clicks;

		// A missing order is let through (empty branch); only an order already at payment blocks
		// the click.
		if (owner.order == null)
		{
		}
		else if (owner.order.isLaPlata())
		{
			return;
		}

		tree = (JTree) event.getComponent();
		row = tree.getRowForLocation(event.getX(), event.getY());
		path = tree.getPathForRow(row);
		// getPathForRow gets -1 when the click is not on a row, so the path is used only after
		// this check.
		if (row != -1)
		{
			node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (node.isLeaf())
			{
				// Only even click counts add: 2 adds, 3 does not, 4 adds again, so fast repeated
				// clicks add once per pair.
				if ((clicks = event.getClickCount()) >= 2 && clicks % 2 == 0)
				{
					product = (Product) node.getUserObject();
					price = owner.logic.getPrice(product.getId());
					ProductTreePanel.addProductToOrder(owner, product, price);
				}
			}
		}
	}
}
