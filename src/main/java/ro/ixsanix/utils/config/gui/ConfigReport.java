/*
 * Shows every setting in a two-column table where the user edits descriptions, ticks rows and runs
 * group actions through the buttons. Each action object receives this frame. refresh loads the
 * rows through one ConfigDao on a pooled connection, commits and always releases the connection.
 * It also records each description as loaded, and getChangedUnits compares against that record to
 * find the edits Apply writes. The static getters hand the action classes the config, the model,
 * its row vector, the ticked rows and the table.
 */
package ro.ixsanix.utils.config.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ro.ixsanix.utils.config.db.ConfigDao;
import ro.prinezo.utils.noarch.Logger;

import unnamed.AddToGroupAction;
import unnamed.ApplyChangesAction;
import unnamed.AppSettings;
import unnamed.BaseFrame;
import unnamed.ConfigGroup;
import unnamed.ConfigTableMouseListener;
import unnamed.CreateGroupAction;
import unnamed.GroupRowTableModel;
import unnamed.Messages;
import unnamed.ObjectTableModel;
import unnamed.ReloadAction;
import unnamed.RemoveFromGroupAction;
import unnamed.ResetSettingsAction;
import unnamed.SetGroupAction;
import unnamed.ToggleAllAction;

/**
 * The settings editor: the settings with their descriptions (editable, written by Apply), ticked
 * with a click for the group actions; a right click associates one setting with groups.
 */
public class ConfigReport extends BaseFrame {

	/** The settings' table model; a row is a ConfigGroup. */
	public static final class UnitModel extends ObjectTableModel {
		UnitModel() {
			super(new String[] { Messages.denumire, Messages.detalii }, new Class[] { String.class, String.class },
					new GroupRowTableModel());
		}

		/**
		 * Casts the stored row; refresh only sets ConfigGroup rows, so any other row type would
		 * throw ClassCastException here.
		 */
		public ConfigGroup getUnitAt(int row) {
			return (ConfigGroup) getRow(row);
		}
	}

	private final AppSettings config = AppSettings.getInstance();
	private final UnitModel model = new UnitModel();
	/**
	 * Cleared by each refresh, so ticks never point at rows from an earlier load.
	 */
	private final Vector selectedUnits = new Vector();
	// descrierile citite, ca sa stim ce s-a modificat
	private final Hashtable<Integer, String> loadedDescriptions = new Hashtable<Integer, String>();
	private JTable table;

	@Override
	public void doStuff() {
		setLayout(new BorderLayout());
		table = new JTable(model);
		table.addMouseListener(new ConfigTableMouseListener(this));
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		addButton(buttons, "Aplica", new ApplyChangesAction(this));
		addButton(buttons, "Reincarca", new ReloadAction(this));
		addButton(buttons, "Inverseaza selectia", new ToggleAllAction(this));
		addButton(buttons, "Grup nou", new CreateGroupAction(this, this));
		addButton(buttons, "Adauga in grup", new AddToGroupAction(this));
		addButton(buttons, "Scoate din grup", new RemoveFromGroupAction(this));
		addButton(buttons, "Seteaza grup", new SetGroupAction(this));
		addButton(buttons, "Reseteaza", new ResetSettingsAction(this, this));
		add(buttons, BorderLayout.SOUTH);
		// Loads the rows last, once the table and buttons exist.
		refresh();
	}

	private static void addButton(JPanel buttons, String text, java.awt.event.ActionListener action) {
		JButton button = new JButton(text);
		button.addActionListener(action);
		buttons.add(button);
	}

	/** Reads the settings again; edits not applied and the ticks are dropped. */
	@Override
	public void refresh() {
		Vector<ConfigGroup> units = new Vector<ConfigGroup>();
		// On an SQLException the error is logged, the transaction rolled back and units stays the
		// empty vector, so the table is cleared rather than left with stale rows. The finally
		// block returns the connection to the pool in every case.
		try {
			ConfigDao dao = config.getDao();
			units = dao.getSettings();
			dao.close();
			config.pool.commit();
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			config.pool.rollback();
		} finally {
			config.pool.releaseConnection();
		}
		// Descriptions are stored via String.valueOf, so a null becomes "null". getChangedUnits
		// converts the same way, so an unchanged null does not count as an edit.
		loadedDescriptions.clear();
		for (ConfigGroup unit : units) {
			loadedDescriptions.put(unit.id, String.valueOf(unit.description));
		}
		selectedUnits.clear();
		model.setRows(units);
	}

	public static AppSettings getConfig(ConfigReport report) {
		return report.config;
	}

	/** The settings whose description was edited since they were read. */
	public static Vector getChangedUnits(ConfigReport report) {
		// Compares each current description with the one stored by refresh. A row loaded as "Cota"
		// and edited to "Cota TVA" is returned; one edited and then typed back to "Cota" is not. A
		// row whose id has no stored entry always counts as changed.
		Vector changed = new Vector();
		for (Object o : report.model.data) {
			ConfigGroup unit = (ConfigGroup) o;
			if (!String.valueOf(unit.description).equals(report.loadedDescriptions.get(unit.id))) {
				changed.add(unit);
			}
		}
		return changed;
	}

	/**
	 * getAllUnits and getUnits both return the model's data field itself, not a copy.
	 * getUnitModel, getTableModel and getDataModel likewise all return the same model.
	 */
	public static Vector getAllUnits(ConfigReport report) {
		return report.model.data;
	}

	public static Vector getUnits(ConfigReport report) {
		return report.model.data;
	}

	public static Vector getSelectedUnits(ConfigReport report) {
		return report.selectedUnits;
	}

	public static UnitModel getUnitModel(ConfigReport report) {
		return report.model;
	}

	public static UnitModel getTableModel(ConfigReport report) {
		return report.model;
	}

	public static UnitModel getDataModel(ConfigReport report) {
		return report.model;
	}

	/**
	 * The table is created in doStuff, so this returns null before the frame is built.
	 */
	public static Component getInvoker(ConfigReport report) {
		return report.table;
	}
}
