/*
 * Toggles the platou mode on the order panel and redraws it. Each switch to on gives the next
 * platou id.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlatouToggleListener2 implements ActionListener
{
	private OrderPanel2 owner;

	PlatouToggleListener2(OrderPanel2 orderPanel)
	{
		owner = orderPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (owner.platou)
		{
			owner.platou = false;
		}
		else
		{
			owner.platou = true;
			// -1 means the id is not known yet, so the last one is read from the order first.
			// After a last id of 3 the next platou is 4, and each later switch to on adds one
			// more.
			if (owner.platouId == -1)
			{
				owner.platouId = owner.logic.getLastPlatouId(owner.order);
			}
			owner.platouId++;
		}
		OrderPanel2.refreshPlatou(owner);
	}
}
