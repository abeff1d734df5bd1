/*
 * Adds a currency from three form fields. After checking the name and the value, it inserts a row
 * through CurrencyRegistry's DAO and commits. It then refreshes the ValutePanel, notifies the
 * ProductCatalog listeners and clears the form.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import ro.ixsanix.utils.valute.ValuteImpl;
import ro.ixsanix.utils.valute.ValutePanel;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public final class ValuteAddListener implements ActionListener {
	
	private JTextField nameField;
	private JCheckBox selectedBox;
	private JTextField valueField;
	private ValutePanel valutePanel;
	
	public ValuteAddListener(
			ValutePanel valutePanel,
			JTextField nameField,
			JCheckBox selectedBox,
			JTextField valueField) {
		super();
		this.valutePanel = valutePanel;
		this.nameField = nameField;
		this.selectedBox = selectedBox;
		this.valueField = valueField;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		String name = nameField.getText();
		// A name that fails Validators.correctString stops the method here with a dialog, before
		// the value is read.
		if (!Validators.correctString(name)) {
			Dialogs.okDialog(MainWindow.window, "Completati denumirea", Messages.nuPotContinua);
			return;
		}
		boolean checked = selectedBox.isSelected();
		
		String value = valueField.getText().toString();
		// An invalid value also highlights the value field before the method returns.
		if (!Validators.correctDouble(value)){
			Dialogs.okDialog(MainWindow.window, "Valoare incorecta !", Messages.nuPotContinua);
			MoneyFormat.highlightField(valueField);
			return;
		}
		Double df = Double.valueOf(value);
		CurrencyRegistry c = CurrencyRegistry.getInstance();
		Currency valuta = new Currency(name, checked, df);
		try {
			ValuteImpl impl = c.openDao();
			impl.insertStatement.setString(1, valuta.name);
			// The selected flag is stored as 1 or 0.
			impl.insertStatement.setInt(2, valuta.selected ? 1 : 0);
			impl.insertStatement.setDouble(3, valuta.value);
			impl.insertStatement.execute();
			c.dao.commit();
		} catch (SQLException ex) {
			// On SQLException the insert is rolled back and both failures are logged; the finally
			// block closes the DAO in every case.
			Logger.logException(c, ex);
			try {
				c.dao.rollback();
			} catch (SQLException ex1) {
				Logger.logException(c, ex1);
			}
		} finally {
			c.dao.close();
		}
		
		// These steps come after the try block, so they run on success and after an SQL failure
		// alike.
		valutePanel.refreshData();
		// The listeners are notified with 456, the same code ValuteDeleteListener sends.
		ProductCatalog.getInstance().notifyListeners(456);
		nameField.setText("");
		selectedBox.setSelected(false);
		valueField.setText("");
	}
}
