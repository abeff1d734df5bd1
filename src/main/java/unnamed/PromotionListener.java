/*
 * Applies a customer card to the current order. When authForCard is set, supervisor authorization
 * comes first. The card code is read through AuthCodeDialog with the configured reader port,
 * prefix, suffix and length. A card that is found sets the order's promotion and client, unless
 * the order is already at payment.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PromotionListener implements ActionListener
{
	private OrderPanel2 owner;

	PromotionListener(OrderPanel2 orderPanel)
	{
		owner = orderPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		CardRecord card;
		AuthCodeDialog authCodeDialog;
		Waiter waiter = null;
		
		if (owner.config.authForCard)
		{
			waiter = AuthManager.getInstance().authorize(MainWindow.frame, AppSettings3.getInstance().supervisorRight);
		}
		
		// When authorization is required, a null waiter (refused or cancelled) ends the action
		// here.
		if ((waiter == null) && (owner.config.authForCard))
		{
			return;
		}
		
		authCodeDialog = new AuthCodeDialog(MainWindow.frame, AppSettings3.getInstance().cardReaderPort, 
							AppSettings3.getInstance().cardReaderPrefix, AppSettings3.getInstance().cardReaderSuffix, AppSettings3.getInstance().cardReaderLength);
		authCodeDialog.setVisible(true);
		// Focus goes back to the main component once the dialog closes.
		owner.main.requestFocus();
		card = PromotionManager.getInstance().findCard(authCodeDialog.codAutentificare);
		if (card != null)
		{
			// An order is created only after a card is found; an order already at payment is left
			// unchanged.
			OrderPanel2.ensureOrder(owner);
			if (!owner.order.isLaPlata())
			{
				owner.order.setIdPromotie(card.promotionId);
				owner.order.setIdClient(card.clientId);
				owner.logic.applyCard(owner.order, card.clientId, card.promotionId);
				owner.refreshPromotion();
				owner.refreshClient();
			}
		}
	}
}
