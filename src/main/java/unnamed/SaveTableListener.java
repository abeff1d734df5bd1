/*
 * Saves the current order against its table through the logic. When authForSaveTable is set,
 * supervisor authorization comes first, and a refused or cancelled authorization saves nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveTableListener implements ActionListener
{
	private OrderPanel2 owner;

	SaveTableListener(OrderPanel2 orderPanel)
	{
		owner = orderPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Waiter waiter = null;
		if (owner.config.authForSaveTable)
		{
			waiter = AuthManager.getInstance().authorize(MainWindow.frame, AppSettings3.getInstance().supervisorRight);
		}
		
		if ((waiter != null) || (!owner.config.authForSaveTable))
		{
			owner.logic.saveTable(owner.order, owner.table);
		}
	}
}
