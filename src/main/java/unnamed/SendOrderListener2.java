/*
 * Sends the order's unsent items, by category, to their destinations. It needs an open day, closes
 * an open platou first and takes the priority from the protocol toggle. Afterwards it reloads the
 * order lines from storage and resets the panel's idle timer, total and serving id, running
 * afterSend when configured.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;

final class SendOrderListener2 implements ActionListener
{
	private JPanel panel;
	private OrderPanel2 owner;

	SendOrderListener2(OrderPanel2 orderPanel, JPanel panel)
	{
		owner = orderPanel;
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		boolean isHighPriority;
		Vector<?> data;
		Vector<?> data2;
		
		if (!DayManager.getInstance().isDayOpen())
		{
			Dialogs.errorDialog(panel, "Va rog deschideti ziua", Messages.nuPotContinua);
			return;
		}
		
		if (owner.platou)
		{
			// Clicking the platou button while it is on toggles it off through its own listener
			// before sending.
			owner.platouButton.doClick();
		}
		isHighPriority = owner.protocol.isSelected();
		Iterator it = owner.logic.categories.getCategories(1).iterator();
		
		while (it.hasNext())
		{
			CategoryItem category = (CategoryItem)it.next();
			data2 = RestLogic.getCategoryItems(category, owner.tm._sales);
			
			if (data2.size() == 0)
			{
				continue;
			}
			
			// An order is created only when some category has items, so sending nothing creates no
			// order; the null check below covers that case.
			OrderPanel2.ensureOrder(owner);
			owner.logic.sendItems(data2, owner.order, owner.table, category, isHighPriority, null);
		}
		
		if (owner.order != null)
		{
			// The model is replaced by the stored lines, so the view shows what was sent.
			data = owner.logic.loadOrderItems(owner.order.getId(), true, -1, new OrderQuery());
			
			owner.tm.setItems(data);
		}
		owner.resetIdleTimer();
		owner.updateTotal();
		owner.idServire = -1;
		if (AppSettings3.getInstance().runAfterSend)
		{
			owner.afterSend();
		}
	}
}
