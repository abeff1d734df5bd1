/*
 * Answers data requests for the order item list by type code. 0 gives the table items, 1 an item
 * query and 2 a product query. 3 applies a change and returns null, and any other code gets an
 * empty Vector. Every request first resets the owner's idle timer.
 */
package unnamed;

import java.util.Vector;

final class ItemListProvider implements DataProvider
{
	private OrderPanel2 owner;

	ItemListProvider(OrderPanel2 orderPanel)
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
				return OrderPanel2.getTableItems(owner);

			case 1:
				return OrderPanel2.queryItems(owner, param);

			case 2:
				return OrderPanel2.queryProducts(owner, param);

			case 3:
				OrderPanel2.applyChange(owner, param);
				break;

			default:
				return new Vector();
		}

		return null;
	}
}
