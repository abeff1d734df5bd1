package unnamed;

import java.util.Vector;

/**
 * Clasa care furnizeaza datele pentru produsele catalogului
 */

final class ProductListProvider implements DataProvider
{
	private OrderPanel2 owner;

	ProductListProvider(OrderPanel2 orderPanel)
	{
		owner = orderPanel;
	}

	/**
	 * returneaza datele cerute prin parametrul type
	 */
	@Override
	public final Vector dispatch(int type, Object param)
	{
		owner.resetIdleTimer();
		switch (type)
		{
			case 0:
				return ProductCatalog.getInstance().getProducts();

			case 1:
				return OrderPanel2.queryProducts(owner, param);

			case 2:
				OrderPanel2.applyChange(owner, param);
				break;

			default:
				// Unknown types get an empty vector, never null.
				return new Vector();
		}

		return null;
	}
}
