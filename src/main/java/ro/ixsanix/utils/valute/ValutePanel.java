/*
 * Currency list screen built on AbstractListPanel. Its table shows the name, the default flag and
 * the formatted value; the rows come from CurrencyRegistry; the footer holds the add and delete
 * buttons. doStuff builds the screen through buildUI(false). The static accessors hand out the
 * inherited table and tm to code outside the class.
 */
package ro.ixsanix.utils.valute;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.utils.gui.table.AbstractListPanel;

import unnamed.CellModel;
import unnamed.Currency;
import unnamed.CurrencyRegistry;
import unnamed.Messages;
import unnamed.MoneyFormat;
import unnamed.ObjectTableModel;
import unnamed.ValuteAddListener;
import unnamed.ValuteDeleteListener;

/**
 * The currencies: the list, and a footer to add one or delete the selected ones.
 */
public class ValutePanel extends AbstractListPanel {

	@Override
	public final ObjectTableModel createTableModel() {
		// Column 1 is declared Boolean, so JTable draws it as a check box.
		return new ObjectTableModel(new String[] { Messages.denumire, Messages.implicit, Messages.valoare },
				new Class[] { String.class, Boolean.class, String.class }, new CellModel() {
					public Object getValueAt(int row, int column, Vector data) {
						Currency currency = (Currency) data.elementAt(row);
						switch (column) {
						case 0: return currency.name;
						case 1: return currency.selected;
						// The value is already formatted by MoneyFormat, which is why column 2 is
						// declared String.
						case 2: return MoneyFormat.formatAmount(currency.value);
						}
						// Any other column index yields null.
						return null;
					}

					// Cells cannot be edited and setValueAt ignores values; currencies change only
					// through the footer.
					public boolean isCellEditable(int row, int column) {
						return false;
					}

					public void setValueAt(Object value, int row, int column, Vector data) {
					}
				});
	}

	@Override
	public final JPanel createFooterPanel() {
		JPanel footerPanel = new JPanel(new MigLayout("fill"));
		footerPanel.add(new JLabel(Messages.denumire));
		JTextField nameField = new JTextField(10);
		footerPanel.add(nameField, "growx");
		JCheckBox selectedBox = new JCheckBox(Messages.implicit);
		footerPanel.add(selectedBox);
		footerPanel.add(new JLabel(Messages.valoare));
		JTextField valueField = new JTextField(6);
		footerPanel.add(valueField, "growx");
		JButton addButton = new JButton(Messages.adauga);
		// The listener is given the three inputs, so it reads them at the moment the button is
		// clicked.
		addButton.addActionListener(new ValuteAddListener(this, nameField, selectedBox, valueField));
		footerPanel.add(addButton);
		JButton deleteButton = new JButton(Messages.sterge);
		deleteButton.addActionListener(new ValuteDeleteListener(this));
		footerPanel.add(deleteButton);
		footerPanel.setBorder(new TitledBorder(Messages.valute));
		return footerPanel;
	}

	@Override
	public final Vector loadRows() {
		// Rows are whatever vector the registry's getAll returns.
		return CurrencyRegistry.getInstance().getAll();
	}

	@Override
	public void doStuff() {
		buildUI(false);
	}

	/**
	 * Static, taking the panel as an argument, so other classes can reach its table and model.
	 */
	public static JTable getTable(ValutePanel panel) {
		return panel.table;
	}

	public static ObjectTableModel getTableModel(ValutePanel panel) {
		return panel.tm;
	}
}
