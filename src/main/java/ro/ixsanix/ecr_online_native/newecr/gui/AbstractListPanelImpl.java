/*
 * Builds the list panel's UI once, at construction. doStuff calls the inherited buildUI(false) and
 * adds a ListPanelMouseListener to the inherited table. Subclasses supply the popup menu, and the
 * static getters hand the inherited table or tm to code that holds a panel.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.utils.gui.table.AbstractListPanel;

import unnamed.ObjectTableModel;
import unnamed.ListPanelMouseListener;

public abstract class AbstractListPanelImpl extends AbstractListPanel {
    private boolean initialized = false;

	public AbstractListPanelImpl() {
		doStuff();
	}

	@Override
	public final void doStuff() {
		// The flag turns repeated doStuff calls into no-ops, so each panel gets its UI and mouse
		// listener only once.
		if (!initialized) {
			initialized = true;
	        buildUI(false);
	        ListPanelMouseListener mouseListener = new ListPanelMouseListener(this);
	        table.addMouseListener(mouseListener);
		}
	}

	public abstract JPopupMenu createPopupMenu();

	public static JTable getTable(AbstractListPanelImpl panel)
	{
		return panel.table;
	}

	public static JTable getTableAlt(AbstractListPanelImpl panel)
	{
		return panel.table;
	}

	public static ObjectTableModel getTableModel(AbstractListPanelImpl panel)
	{
		return panel.tm;
	}

	public static JTable getTableAgain(AbstractListPanelImpl panel)
	{
		return panel.table;
	}

	public static ObjectTableModel getTableModelAlt(AbstractListPanelImpl panel)
	{
		return panel.tm;
	}

}
