/*
 * Lets the user pick a promotion for the current order, asking for supervisor authorization first
 * when authForPromotion is set. It does nothing when the order is at payment or no promotions
 * exist.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

final class PromotionSelectListener implements ActionListener
{
	private OrderPanel2 owner;

	PromotionSelectListener(OrderPanel2 orderPanel)
	{
		owner = orderPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Vector data;
		Waiter waiter = null;
		int selected;
		PromotionChooserDialog promotionChooserDialog;
		
		if (owner.config.authForPromotion)
		{
			waiter = AuthManager.getInstance().authorize(MainWindow.frame, AppSettings3.getInstance().supervisorRight);
		}
		
		if ((waiter == null) && owner.config.authForPromotion)
		{
			return;
		}
		
		// The order is used right after this, so ensureOrder is what makes it available.
		OrderPanel2.ensureOrder(owner);
		if (owner.order.isLaPlata())
		{
			return;
		}
		
		data = PromotionManager.getInstance().getPromotions();
		if (data.size() > 0)
		{
			promotionChooserDialog = new PromotionChooserDialog(data);
			selected = promotionChooserDialog.selected;
			// The id the dialog returns is stored both through the logic and on the order object,
			// then shown again.
			owner.logic.setPromotion(owner.order, selected);
			owner.order.setIdPromotie(selected);
			owner.refreshPromotion();
		}
	}
}
