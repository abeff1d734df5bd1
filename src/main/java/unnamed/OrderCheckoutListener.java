/*
 * Runs the bill step for the current order. It can send items first, asks for confirmation when
 * the line count is over the configured maximum, and blocks or confirms a duplicate bill for an
 * order already at payment. It then saves the order and, when configured, triggers cash-in by
 * clicking the cash-in button.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

final class OrderCheckoutListener implements ActionListener
{
	private JPanel panel;
	private OrderPanel2 owner;

	OrderCheckoutListener(OrderPanel2 orderPanel, JPanel panel)
	{
		owner = orderPanel;
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		boolean laPlata;
		boolean continua;
		boolean tipareste;
		
		if (AppSettings3.getInstance().sendBeforeBill)
		{
			// doClick runs the send button's listener at once, so items are sent before the count
			// and the save.
			owner.marcaj.doClick();
		}
		
		// Validare numar produse
		int nrProduse = owner.tm.getRowCount();
		int maxProduseConfig;
		// A maximum of 0 or below turns the limit off; with a limit of 20, 21 rows need
		// confirmation.
		if ((maxProduseConfig = owner.config.maxProduse) > 0)
		{
			if (nrProduse > maxProduseConfig)
			{
				if (!Dialogs.confirmDialog(panel, Messages.maxProducts1 + maxProduseConfig + Messages.maxProducts2, "Atentie"))
				{
					return;
				}
			}
		}
		
		// Verificare daca e tiparit deja
		if (owner.order != null && owner.order.isLaPlata())
		{
			laPlata = true;
		}
		else
		{
			laPlata = false;
		}
		if (laPlata)
		{
			// An order already at payment stops silently unless duplicate bills are allowed, and
			// even then only after the user confirms.
			if (!AppSettings3.getInstance().allowDuplicateBill)
			{
				return;
			}
			
			continua = false;
			if (Dialogs.confirmDialog(panel, Messages.tiparimNotaDuplicat, Messages.confirmare))
			{
				continua = true;
			}
			
			if (!continua)
			{
				return;
			}
		}
		
		tipareste = AppSettings3.getInstance().cashInAfterBill;
		// saveOrder gets the negation of cashInAfterBill, so the flag is false when cash-in
		// follows right after.
		owner.saveOrder(!tipareste);
		owner.idServire = -1;
		
		if (tipareste)
		{
			// The cash-in step runs through the button's own listener, after the save.
			owner.incasat.doClick();
		}
	}
}
