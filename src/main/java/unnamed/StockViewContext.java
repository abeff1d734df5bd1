/*
 * Right-click menu for the stock table. Each press that is not a left click builds a new menu.
 * Each item's listener gets this context, and the menu is shown where the mouse was pressed.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.stocks.gui.StockViewPanel;

/**
 * The stock screen's table menu, opened by a right click: modify, export to Excel or text,
 * import from Excel or price files, supply request.
 */
public final class StockViewContext extends MouseAdapter {
	final Component parent;
	final StockViewPanel panel;

	public StockViewContext(StockViewPanel panel, Component parent) {
		this.panel = panel;
		this.parent = parent;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// A press with the left-button mask is ignored, so ordinary row selection opens no menu.
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		add(menu, Messages.modifica, new ModifyActionListener(this, menu));
		add(menu, "Export Excel", new ExportExcelListener(this, menu));
		add(menu, "Export text", new ExportTextListener(this, menu));
		add(menu, "Import Excel", new ImportExcelListener(this, menu));
		// Unlike the other listeners, the price import is not given the menu.
		add(menu, "Import preturi", new ImportPricesListener(this));
		add(menu, Messages.cerereAprovizionare, new ProvisioningRequestListener(this, menu));
		menu.show(e.getComponent(), e.getX(), e.getY());
	}

	private static void add(JPopupMenu menu, String text, java.awt.event.ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		menu.add(item);
	}
}
