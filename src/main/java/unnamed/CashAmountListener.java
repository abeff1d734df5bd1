/*
 * Asks for a cash amount in a dialog prefilled with "0" and loads it into the cash register
 * through the owner's logic. Text that fails the double check shows an error and loads nothing.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import ro.prinezo.utils.noarch.Validators;

final class CashAmountListener implements ActionListener
{
	private Component parent;
	private OrderPanel2 owner;

	CashAmountListener(OrderPanel2 orderPanel, Component component)
	{
		owner = orderPanel;
		parent = component;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		String input;
		double amount;
		
		input = JOptionPane.showInputDialog(parent, Messages.valoareIncarcaCasa, "0");
		if (!Validators.correctDouble(input))
		{
			Dialogs.errorDialog(parent, "Valoare incorecta", Messages.nuPotContinua);
			return;
		}
		
		// Parsing happens only after correctDouble has accepted the text.
		amount = NumberParser.parse(input);
		owner.logic.loadCashRegister(amount);
	}
}
