/*
 * Lets the user choose a serving from the logic's service list and stores its id in idServire,
 * which new lines use until a send or checkout sets it back to -1.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

final class ServiceSelectListener implements ActionListener
{
	private OrderPanel2 owner;

	ServiceSelectListener(OrderPanel2 orderPanel)
	{
		owner = orderPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Vector data;
		ServiceOrderDialog sod;

		data = owner.logic.getServices(-1);
		if (data.size() > 0)
		{
			sod = new ServiceOrderDialog(data);
			// The id is read from the dialog before it is disposed; with an empty list nothing
			// changes.
			owner.idServire = sod.idServire;
			sod.dispose();
			OrderPanel2.refreshServices(owner);
		}
	}
}
