package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.utils.units.gui.UnitsPanel;
import ro.prinezo.utils.noarch.Validators;

public final class UnitAddListener implements ActionListener
{
	private UnitsPanel panel;
	private JTextField nameField;
	private JPanel parent;

	public UnitAddListener(UnitsPanel units, JTextField name, JPanel parinte)
   {
		panel = units;
		nameField = name;
		parent = parinte;
	}

	public final void actionPerformed(ActionEvent e)
   {
		String name = nameField.getText();

		if (Validators.correctString(name) == true)
      {
			// adaugam
			ModificationService.getInstance().add(name);
			panel.refresh();
			nameField.setText("");
			nameField.requestFocus();

		}
      else
      {
			Dialogs.errorDialog(parent, Messages.unitateMasuraCompletati, Messages.nuPotContinua);
			nameField.requestFocus();
		}
	}
}
