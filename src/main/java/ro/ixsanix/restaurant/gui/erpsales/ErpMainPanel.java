package ro.ixsanix.restaurant.gui.erpsales;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;

import unnamed.AppSettings3;
import unnamed.DeliveryOrderPanel;

/**
 * The screen of the erpsales module ("Livrari"): the delivery desk with the B2B order panel
 * (stock, offer, firm order, invoicing) in place of the delivery order panel.
 */
public class ErpMainPanel extends LivrariMainPanel {

	@Override
	public void createOrderPanel() {
		orderPanel = new DeliveryOrderPanel(logic, this, AppSettings3.getInstance(), savedItems, reprintEnabled, readOnly);
	}
}
