/*
 * When an order is open, loads its lines by filtering on id_order_key and opens an invoice print
 * dialog with those lines and the order's client id. Without an order it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

final class OrderDetailsListener2 implements ActionListener
{
	private JPanel panel;
	private OrderPanel2 owner;

	OrderDetailsListener2(OrderPanel2 orderPanel, JPanel panel)
	{
		owner = orderPanel;
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Vector<?> data = new Vector();
		Hashtable filter;

		if (owner.order != null)
		{
			filter = new Hashtable();
			filter.put("id_order_key", owner.order.getId());
			data = owner.logic.findOrderLines(filter, true, 1);
			new InvoicePrintDialog(panel, data, owner.order.getIdClient(), null, "", null);
		}
	}
}
