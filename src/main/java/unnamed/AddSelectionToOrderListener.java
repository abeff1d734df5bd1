/*
 * Lets the user pick a menu and then one product for each item of that menu, and adds every pick
 * as a new order line on the owning panel. Menus come from the owner's logic, and the dialog's
 * chosen menu drives a loop over its menu items, each offering its own product list in a picker.
 * After the loop, the panel's entry state is reset and the view and total are refreshed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Product;

final class AddSelectionToOrderListener implements ActionListener
{
	private OrderPanel2 owner;

	AddSelectionToOrderListener(OrderPanel2 orderPanel)
	{
		owner = orderPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Vector selection;
		Menu meniu;
		MenuSelectDialog msd;
		ProductSelection pen;
		ProductPicker pdrop;
		Item2 oi;
		Product product;
		MenuItem menuItem;
		Vector items;
		Vector products;
		
		selection = owner.logic.getMenus();
		if (selection.size() > 0)
		{
			// The chosen menu is read right after construction, so the dialog has already closed
			// by then; a null meniu means nothing was chosen and the panel stays untouched.
			msd = new MenuSelectDialog(5, selection);
			meniu = msd.meniu;
			if (meniu != null)
			{
				items = owner.logic.getMenuItems(meniu.id);
				for (int i = 0; i < items.size(); i++)
				{
					menuItem = (MenuItem) items.elementAt(i);
					products = owner.logic.getMenuItemProducts(meniu.id, menuItem.id);
					pdrop = new ProductPicker(products);
					pen = pdrop.p;
					// A null pick skips only this menu item, and the loop goes on with the next
					// one.
					if (pen != null)
					{
						product = ProductCatalog.getInstance().getProduct(pen.productId);
						// The line price comes from PriceService for this pick and product id, not
						// from the list price.
						oi = owner.logic.createItem(product, pen.quantity, owner.preparareString, -1, -1, owner.idServire, System.currentTimeMillis(), PriceService.getInstance().getPrice(pen, product.getId()), 0);
						owner.tm.addItem(oi);
					}
				}

				// Runs once after the loop, even if no product was picked: it clears the current
				// product and entry and zeroes the quantity before redrawing.
				owner.produsCurent = null;
				owner.entry = null;
				owner.disableRetur();
				owner.cantitateCurenta = 0;
				owner.showQuantity(owner.selectie, "");
				owner.resetIdleTimer();
				OrderPanel2.refreshView(owner);
				owner.updateTotal();
			}
		}
	}
}
