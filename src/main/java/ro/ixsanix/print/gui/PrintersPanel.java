/*
 * Lets the user edit printer addresses in a two-column table and writes them to the application
 * settings on save. Each row is a String[3] of label, settings key and address. The table shows
 * elements 0 and 2, and only the address can be edited. refresh builds one row for the bill
 * printer and one per section, and save writes each row's address under its key.
 */
package ro.ixsanix.print.gui;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ro.ixsanix.restaurant.logic.RestLogic;

import unnamed.AppSettings;
import unnamed.BaseFrame;
import unnamed.CategoryItem;
import unnamed.CellModel;
import unnamed.Messages;
import unnamed.ObjectTableModel;

/**
 * The printers (as PrinterManager reads them): the bill printer (setting "printer") and each
 * section's kitchen printer ("printer_<section id>"), as host:port; saved to the settings.
 */
public class PrintersPanel extends BaseFrame {

	// un rand: eticheta, setarea, adresa
	private final ObjectTableModel tm = new ObjectTableModel(new String[] { Messages.imprimante, Messages.adresa },
			new Class[] { String.class, String.class }, new CellModel() {
				public Object getValueAt(int row, int column, Vector data) {
					// Column 0 maps to element 0 (label) and column 1 to element 2 (address). The
					// key in element 1 is never shown.
					return ((String[]) data.elementAt(row))[column == 0 ? 0 : 2];
				}

				public boolean isCellEditable(int row, int column) {
					return column == 1;
				}

				// Edits are trimmed before they are stored, so "  host:9100 " is saved as
				// "host:9100".
				public void setValueAt(Object value, int row, int column, Vector data) {
					((String[]) data.elementAt(row))[2] = String.valueOf(value).trim();
				}
			});

	public PrintersPanel() {
		setLayout(new BorderLayout());
		JTable table = new JTable(tm);
		// Commits an address still being typed when focus moves to the save button, so save reads
		// the new text.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		add(new JScrollPane(table), BorderLayout.CENTER);
		JButton save = new JButton(Messages.salveaza);
		save.addActionListener(e -> save());
		JPanel buttons = new JPanel();
		buttons.add(save);
		add(buttons, BorderLayout.SOUTH);
		refresh();
	}

	@Override
	public void refresh() {
		AppSettings settings = AppSettings.getInstance();
		Vector<String[]> rows = new Vector<String[]>();
		// A key with no setting shows as an empty address.
		rows.add(new String[] { Messages.nota, "printer", settings.getString("printer", "") });
		for (CategoryItem section : RestLogic.getInstance().categories.getCategories(1)) {
			String name = "printer_" + section.id;
			rows.add(new String[] { section.name, name, settings.getString(name, "") });
		}
		// Commits and releases the settings connection after the reads, as save does after its
		// writes.
		settings.pool.commit();
		settings.pool.releaseConnection();
		tm.setRows(rows);
	}

	void save() {
		AppSettings settings = AppSettings.getInstance();
		for (Object o : tm.data) {
			String[] row = (String[]) o;
			// Every row is written, including unchanged and empty addresses.
			settings.setValue(row[1], row[2]);
		}
		settings.pool.commit();
		settings.pool.releaseConnection();
	}
}
