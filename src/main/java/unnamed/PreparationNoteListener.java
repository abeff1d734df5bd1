/*
 * Adds a preparation mode to the note for the current product. It requires a current product and
 * offers the modes returned by the logic. The chosen mode is appended, comma-separated, to
 * preparareString, which later goes into createItem.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.prinezo.utils.noarch.Validators;

final class PreparationNoteListener implements ActionListener
{
	private JPanel panel;
	private OrderPanel2 owner;

	PreparationNoteListener(OrderPanel2 orderPanel, JPanel panel)
	{
		owner = orderPanel;
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		String modPreparare;
		Vector data;
		PreparationDialog pd;
		
		// Without a current product there is nothing to attach a note to, so it stops with an
		// error.
		if (owner.produsCurent == null)
		{
			Dialogs.errorDialog(panel, "Selectati intai un produs nemarcat", Messages.nuPotContinua);
			return;
		}
		
		data = owner.logic.getPreparationModes();
		if (data.size() > 0)
		{
			pd = new PreparationDialog(4, data, owner.produsCurent.getName());
			modPreparare = pd.modPreparare;
			// An empty or invalid choice clears the whole note, not only this choice.
			if (!Validators.correctString(modPreparare))
			{
				owner.preparareString = "";
				return;
			}
			else
			{
				if (owner.preparareString == null)
				{
					owner.preparareString = modPreparare;
				}
				else
				{
					// Modes build up in order: choosing A and then B gives "A,B".
					owner.preparareString = owner.preparareString + "," + modPreparare;
				}
			}
		}
	}
}
