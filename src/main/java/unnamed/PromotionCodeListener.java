/*
 * Reads a card code, from the logic's access reader or typed into a dialog, then looks up matching
 * promotion cards. It shows the bonuses the card's client could get and binds that client and
 * promotion to the order. A waiter login gates the whole action when the config asks for one. In
 * the reader path a ScanResultCallback shares the buffer with this method: it appends the scanned
 * code and closes the dialog, after which the buffer is read here.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

final class PromotionCodeListener implements ActionListener {
    private JPanel panel;
    private OrderPanel owner;

    PromotionCodeListener(OrderPanel orderPanel, JPanel p) {
        owner = orderPanel;
        panel = p;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Waiter waiter = null;
        if (owner.config.passwordOnCardScan) {
            waiter = AuthManager.getInstance().requestWaiter(MainWindow.instance,
                    AppSettings3.getInstance().requireWaiterPassword);
        }

        if (waiter != null || !owner.config.passwordOnCardScan) {
            StringBuffer buffer = new StringBuffer();
            AccesBase accesBase;
            // The reader path is taken only when the logic holds a reader; otherwise the code is
            // typed.
            if ((accesBase = owner.logic.accessReader) != null) {
                // the code arrives from the card reader while the dialog is shown
                AuthCodeDialog dialog = new AuthCodeDialog(MainWindow.instance,
                        AppSettings3.getInstance().authDialogMode, 1000, "", 0);
                owner.main.requestFocus();
                ScanResultCallback callback = new ScanResultCallback(buffer, dialog);
                // The callback is registered before setVisible and removed after it returns, so
                // only a scan made while the dialog is shown reaches this buffer.
                accesBase.addObjectListener(callback, 701);
                dialog.setVisible(true);
                accesBase.removeObjectListener(callback);
            } else {
                AuthCodeDialog dialog;
                (dialog = new AuthCodeDialog(MainWindow.instance,
                        AppSettings3.getInstance().authDialogMode,
                        AppSettings3.getInstance().authCodeMaxLength,
                        AppSettings3.getInstance().authCodePrefix,
                        AppSettings3.getInstance().authCodeMinLength)).setVisible(true);
                // Focus goes back to the main component before the typed code is copied into the
                // buffer.
                owner.main.requestFocus();
                buffer.append(dialog.codAutentificare);
            }

            Vector cards;
            // The lookup uses whatever the buffer holds, even if the dialog closed without a scan.
            if ((cards = PromotionManager.getInstance().findCardsByCode(buffer.toString(), true)).size() > 0) {
                owner.ensureOrder();
                CardRecord card = (CardRecord) cards.get(0);
                // With one match it is used directly; with several the user chooses, and
                // cancelling leaves the order untouched.
                if (cards.size() > 1) {
                    card = (CardRecord) Dialogs.getItemChooserDialog(cards, 4, false);
                    if (card == null) {
                        return;
                    }
                }

                // Bonuses are shown before the isLaPlata check, so they appear even when the order
                // is not changed.
                double baseAmount = owner.logic.getOrderTotal(owner.order, -1);
                Vector bonuses;
                if ((bonuses = owner.logic.getPossibleBonuses(card.clientId, baseAmount)).size() > 0) {
                    String s = MoneyFormat.buildList(Messages.premiiPosibile, "", bonuses);
                    Dialogs.okDialog(panel, s, Messages.premiiPosibile);
                }

                // The order is only modified when isLaPlata is false.
                if (!owner.order.isLaPlata()) {
                    // Promotion and client are set on the order, then the promotion is applied and
                    // totals recalculated before the labels refresh.
                    owner.order.setIdPromotie(card.promotionId);
                    owner.order.setIdClient(card.clientId);
                    owner.logic.applyClientPromotion(owner.order, card.clientId, card.promotionId);
                    owner.logic.recalculateOrder(owner.order);
                    owner.refreshOrderSales();
                    owner.updatePromoLabel();
                    owner.updateClientLabel();
                }
            }

        }
    }
}
