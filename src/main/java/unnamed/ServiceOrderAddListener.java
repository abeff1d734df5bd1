/*
 * Adds the serving order typed in the search field through the sales insert statement of
 * RestLogic, commits, and notifies listeners with code 9. Blank input shows an error and returns
 * focus to the field. After an insert attempt, successful or not, the order panel is refreshed and
 * the field is cleared and refocused for the next entry.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.restaurant.gui.OrdineServirePanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.store.cl.SalesImpl;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public final class ServiceOrderAddListener implements ActionListener
{
	private JTextField searchField;
	private JPanel panel;
	private OrdineServirePanel orderPanel;

	/**
	 * The first argument is the panel refreshed after each insert; the third serves only as the
	 * parent for dialogs.
	 */
	public ServiceOrderAddListener(OrdineServirePanel panel, JTextField searchField, JPanel orderPanel2)
	{
		this.orderPanel = panel;
		this.searchField = searchField;
		this.panel = orderPanel2;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		String serviceOrder = searchField.getText();
		if (!Validators.correctString(serviceOrder))
		{
			Dialogs.errorDialog(panel, Messages.completatiOrdineaDeServire, Messages.nuPotContinua);
			searchField.requestFocus();
		}
		else
		{

			// se adauga intrarea
			RestLogic ds = RestLogic.getInstance();
			try
			{
				SalesImpl salesImpl = ds.getSalesImpl();
				salesImpl.insertServingStatement.setString(1, serviceOrder);
				salesImpl.insertServingStatement.execute();
				// The insert is committed and the connection released only on success; after an SQL error
				// neither happens here.
				ds.db.commit();
				ds.db.close();
				ds.notifyListeners(9);
			}
			catch (SQLException ex)
			{
				Logger.logException(ds, ex);
			}
			orderPanel.refresh();
			searchField.setText("");
			searchField.requestFocus();
		}
	}

}
