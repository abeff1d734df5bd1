/*
 * Brings the current client's balance on the configured account to zero. A debt is collected by
 * adding a difference product priced at the debt to the order, triggering the marcaj button and
 * writing a matching positive entry. A credit is cancelled with a negative entry. The balance
 * display and the order view are refreshed at the end, even when the user declines.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Product;

final class BalanceSettleListener implements ActionListener {
    private OrderScreen orderScreen;
    private JPanel panel;
    private AccountRef paymentInfo;

    BalanceSettleListener(OrderScreen orderScreen, JPanel panel, AccountRef paymentInfo) {
        this.orderScreen = orderScreen;
        this.panel = panel;
        this.paymentInfo = paymentInfo;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (this.orderScreen.order != null) {
            int idClient;
            // Any id of zero or less is treated as no client chosen.
            if ((idClient = this.orderScreen.order.getIdClient()) <= 0) {
                Dialogs.errorDialog(this.panel, Messages.alegetiUnClient, Messages.nuPotContinua);
            } else {
                Vector entries = ClientLogic.getInstance().getAccountEntries(idClient, this.paymentInfo.accountId);
                double balance = 0.0D;
                for (AccountEntry2 entry : (Vector<AccountEntry2>) entries) {
                    balance += entry.amount;
                }

                double debt = -balance;
                if (balance < 0.0D) {
                    Dialogs.okDialog(this.panel, "Sold neachitat : " + MoneyFormat.format(debt), Messages.atentie);
                    if (Dialogs.confirmDialog(this.panel, "Incasam Soldul ", Messages.confirmare)) {
                        // The product is looked up before the code is checked, but a code of zero
                        // or less stops the flow before the order or the account is touched.
                        int productCode = AppSettings3.getInstance().differenceProductCode;
                        Product product = ProductCatalog.getInstance().findProductByCod(productCode);
                        if (productCode <= 0) {
                            Dialogs.errorDialog(this.panel, "Cod produs diferenta neconfigurat", Messages.confirmare);
                            return;
                        }

                        // For a balance of -120, a difference line of 120 is added and an entry of
                        // +120 written, leaving the account at zero.
                        OrderScreen.addProductAtPrice(this.orderScreen, product, debt, this.panel, "");
                        this.orderScreen.marcaj.doClick();
                        ClientLogic.getInstance().addAccountEntry(this.paymentInfo.accountId, idClient, debt, "Incasat datorie anterioara");
                    }
                } else if (balance > 0.0D) {
                    // A positive balance is zeroed without asking.
                    ClientLogic.getInstance().addAccountEntry(this.paymentInfo.accountId, idClient, -balance, "Corectie sold la zero");
                }

                this.orderScreen.refreshClientBalance();
                this.orderScreen.refreshOrder();
            }
        }
    }
}
