/*
 * Bound to one button of ServiceOrderDialog: a click copies its item's id into the dialog's
 * idServire and then closes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServiceOrderItemListener implements ActionListener
{
	private ServiceOrderItem item;
	private ServiceOrderDialog dialog;

	ServiceOrderItemListener(ServiceOrderDialog dialog, ServiceOrderItem item)
	{
		this.dialog = dialog;
		this.item = item;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		dialog.idServire = item.id;
		dialog.dispose();
	}

}
