/*
 * Turns keypad presses into numeric entry on the order panel, with kb_mode choosing what the
 * number means. Mode 1 builds a quantity that, on Enter, adds a product line or changes the
 * selected line. Mode 2 builds an amount that, on Enter, is recorded as a payment of the selected
 * type. Digits build up in the owner's cantitateCurenta, and Enter commits the value and sets the
 * mode back to 1. Clear and discard do nothing.
 */
package unnamed;


import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Validators;

final class KeypadHandler implements KeypadListener
{
	private JPanel panel;
	private OrderPanel2 owner;

	KeypadHandler(OrderPanel2 orderPanel, JPanel panel)
	{
		owner = orderPanel;
		this.panel = panel;
	}

	@Override
	public final void onKey(int number)
	{
		String text;
		
		switch (owner.kb_mode)
		{
			default:
				break;
				
			case 1:
				// Digits shift in from the right at the panel's decimal count: with decimals 2,
				// pressing 1 then 5 gives 0.01, then 0.01*10+0.05 = 0.15.
				double base = number * (Math.pow(10.0, -(owner.decimals)));
				owner.cantitateCurenta = owner.cantitateCurenta * 10 + base;
				
				text = owner.notruncFormat.format(owner.cantitateCurenta);
				owner.showQuantity(owner.selectie, text);
				break;
				
			case 2:
				// Payment entry always uses two decimals and rounds after each digit to keep
				// floating error from building up: 1, 2, 5 gives 0.01, 0.12, 1.25.
				double value = number * (Math.pow(10.0, -2.0));
				owner.cantitateCurenta = owner.cantitateCurenta * 10 + value;
				owner.cantitateCurenta = MathUtils.round(owner.cantitateCurenta, 2);
				text = Formatters.NUMBER_2DECIMALS_NO_TRUNC.format(owner.cantitateCurenta);
				OrderPanel2.showQuantityLine(owner.selectie, text, owner.tipPlata.label);
				break;
		}
	}

	@Override
	public final void onClear()
	{
	}

	@Override
	public final void onEnter()
	{
		Item2 line;
		boolean doContinue;
		boolean notConfirmed;
		String input;
		String comment;
		PaymentRequest pr;
		Vector from;
		
		switch (owner.kb_mode)
		{
			case 1:
			{
				// A null entry means a new line is being added; otherwise the typed quantity
				// replaces the quantity of the selected line.
				if (owner.entry == null)
				{
					// A zero quantity returns without resetting any state.
					if (owner.cantitateCurenta == 0)
					{
						return;
					}
					
					if (owner.produsCurent != null)
					{
						long snapshotTime;
						int idPlatou = -1;
						
						// The line gets a platou id only while the platou toggle is on, otherwise
						// -1.
						if (owner.platou)
						{
							idPlatou = owner.platouId;
						}
						snapshotTime = System.currentTimeMillis();
						// -1 means no price override, so the line is priced from the list.
						if (owner.pretCurent != -1)
						{
							line = owner.logic.createItem(owner.produsCurent, owner.cantitateCurenta, owner.preparareString, -1, idPlatou, owner.idServire, snapshotTime,
									owner.pretCurent, 0);
						}
						else
						{
							line = owner.logic.createItemAtListPrice(owner.produsCurent, owner.cantitateCurenta, owner.preparareString, -1, idPlatou, -1,
									owner.idServire, snapshotTime, 0);
						}
						
						doContinue = true;
						if (AppSettings3.getInstance().checkStock)
						{
							// The stock check uses the same snapshot time as the line and the
							// current table. On a shortfall the user decides; declining returns
							// before the reset, so the product and quantity stay in place.
							if (!owner.logic.hasStock(line, new Timestamp(snapshotTime), owner.table.id, StockLogic.COMANDA_TYPE.EFECTUAT))
							{
								doContinue = Dialogs.confirmDialog(panel,
										"Cantitate insuficienta pentru produsul " + owner.produsCurent.getName() + ". Continuam", Messages.confirmare);
							}
						}
						if (doContinue)
						{
							owner.tm.addItem(line);
							// A price override applies to one line only and is cleared once that
							// line is added.
							owner.alterPrice = false;
							owner.pretCurent = -1;
						}
						else
						{
							return;
						}
					}
				}
				else
				{
					// The quantity is written onto the line object, then the model is updated and
					// told to redraw.
					owner.entry.quantity = owner.cantitateCurenta;
					owner.tm.updateItem(owner.entry);
					owner.tm.fireTableDataChanged();
				}
				
				// The reset also runs when no current product was chosen, so the typed quantity is
				// simply dropped.
				owner.produsCurent = null;
				owner.entry = null;
				owner.disableRetur();
				owner.cantitateCurenta = 0;
				// the preparation note went with this line only
				owner.clearPreparare();
				owner.showQuantity(owner.selectie, "");
				owner.resetIdleTimer();
				OrderPanel2.refreshView(owner);
				owner.updateTotal();
				return;
			}
			case 2:
				if (owner.tipPlata != null)
				{
					if (AppSettings3.getInstance().checkPaymentTotal)
					{
						// Payments already recorded for the order plus this amount are compared
						// with the table total. Overpaying needs confirmation, and declining goes
						// back to quantity mode without recording anything.
						double tmpPlata = RestLogic.getTotalPayments(owner.order.getId());
						
						if (((tmpPlata + owner.cantitateCurenta) > owner.tm.getTotal()))
						{
							if (!Dialogs.confirmDialog(panel, "Platile depasesc totalul notei. Continuam", Messages.confirmare))
							{
								owner.kb_mode = 1;
								owner.showQuantity(owner.selectie, "");
								return;
							}
						}
					}
					
					notConfirmed = true;
					comment = "";
					// For payment types that request a comment, the prompt repeats until
					// correctString accepts the input; for other types the comment stays empty.
					while (owner.tipPlata.requestComment && notConfirmed)
					{
						input = JOptionPane.showInputDialog(panel, Messages.detalii, "");
						if (Validators.correctString(input))
						{
							notConfirmed = false;
							comment = input;
						}
					}
					
					pr = new PaymentRequest(owner.tipPlata.id, owner.cantitateCurenta, owner.tipPlata.ecrMapping, owner.tipPlata.label, comment, 0);
					RestLogic.addPayment(owner.order, pr);
					// After the payment is recorded, all payments of the order are reloaded so
					// TipPlataService can update the shown amounts for owner.op.
					from = OrderTransactions.getInstance().getPayments(owner.order.getId(), -1);
					TipPlataService.getInstance().updateAmounts(from, owner.op);
				}
				
				// Quantity mode is restored even when no payment type was set.
				owner.kb_mode = 1;
				owner.showQuantity(owner.selectie, "");
				return;

			default:
				// Any other mode falls back to quantity entry.
				owner.kb_mode = 1;
		}
	}

	@Override
	public final void onRefresh()
	{
		owner.refresh();
	}

	@Override
	public final void onDiscard()
	{
	}
}
