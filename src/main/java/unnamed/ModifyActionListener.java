/*
 * Handles the modify action: with canModify or canModifyAll rights it modifies the selected rows
 * and hides the menu, otherwise it shows a rights error and leaves the menu open.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.stocks.gui.StockViewPanel;

// listener pt click modify din StockViewPanel
final class ModifyActionListener implements ActionListener {

	private JPopupMenu menu;
	private StockViewContext owner;

	ModifyActionListener(StockViewContext owner, JPopupMenu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	// invocat in EDT
	@Override
	public final void actionPerformed(ActionEvent ev) {

		if (StockViewPanel.canModify(owner.panel)
				|| StockViewPanel.canModifyAll(owner.panel)) {

			StockViewPanel.modifySelected(owner.panel);

			menu.setVisible(false);

		} else {
			Dialogs.errorDialog(owner.parent, Messages.drepturiInsuficienteModificare,
					Messages.nuPotContinua);
		}
	}

}
