/*
 * Handles the account top-up button for the client on the current order. After an optional admin
 * login, it sums the client's entries on the configured account. It then offers to collect, write
 * off or cancel any earlier debt or credit, and asks for a new amount. Each money movement is
 * written as one account entry through ClientLogic, with a fiscal receipt printed first when the
 * account has a product and the cashier agrees.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

final class AccountTopUpListener implements ActionListener {
    private OrderScreen orderScreen;
    private JPanel panel;
    /**
     * Supplies the account id that every entry is written to and the product id that decides
     * whether fiscal receipts are offered; a product id of zero or less means no receipt.
     */
    private AccountRef paymentInfo;

    AccountTopUpListener(OrderScreen orderScreen, JPanel panel, AccountRef paymentInfo) {
        this.orderScreen = orderScreen;
        this.panel = panel;
        this.paymentInfo = paymentInfo;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (this.orderScreen.order != null) {
            // Only -1 counts as no client here; any other id goes ahead.
            if (this.orderScreen.order.getIdClient() == -1) {
                Dialogs.errorDialog(this.panel, Messages.alegetiUnClient, Messages.nuPotContinua);
                return;
            }

            Waiter waiter = null;
            // Authentication happens up front, and a failed login stops before the old balance is
            // dealt with.
            if (this.orderScreen.config.authForTopUp) {
                waiter = AuthManager.getInstance().authenticate(MainWindow.frame, AppSettings3.getInstance().adminRight);
                if (waiter == null) {
                    return;
                }
                Dialogs.okFocusEaterDialog("Autentificare reusita !", Messages.alimentareCont);
            }

            int idClient = this.orderScreen.order.getIdClient();
            // The balance is the plain sum of all entry amounts, e.g. entries of -80 and +30 give
            // -50.
            Vector entries = ClientLogic.getInstance().getAccountEntries(idClient, this.paymentInfo.accountId);
            double balance = 0.0D;
            for (AccountEntry2 entry : (Vector<AccountEntry2>) entries) {
                balance += entry.amount;
            }

            Vector rooms;
            // Because of short-circuiting, rooms are fetched only when the balance is non-zero,
            // and the warning shows only for more than one room; declining ends the flow before
            // anything is written.
            if (balance != 0.0D && (rooms = RoomManager.getInstance().getClientRooms(idClient)).size() > 1 && !Dialogs.confirmDialog(this.panel, "Acest client are " + rooms.size() + " camere cazate !! Continuam ?", Messages.atentie)) {
                return;
            }

            if (balance < 0.0D) {
                // With a balance of -50 the debt is 50, and the +50 entry written below brings the
                // sum back to zero.
                double debt = -balance;
                Dialogs.okDialog(this.panel, "Exista datorii anterioare in valoare de " + MoneyFormat.format(debt), Messages.atentie);
                if (Dialogs.confirmDialog(this.panel, "Incasam datoria anterioara ", Messages.confirmare)) {
                    boolean debtPaid = true;
                    // Without a product id no receipt is printed and the debt counts as paid; with
                    // one, the receipt call's result decides whether the entry is written.
                    if (this.paymentInfo.productId > 0) {
                        debtPaid = OrderScreen.printFiscalReceipt(this.panel, this.paymentInfo.productId, debt, this.orderScreen.table, ((Waiter) this.orderScreen.waiter).id, this.orderScreen.order.getIdClient());
                    }

                    if (debtPaid) {
                        ClientLogic.getInstance().addAccountEntry(this.paymentInfo.accountId, this.orderScreen.order.getIdClient(), debt, "Incasat datorie anterioara");
                    }
                } else if (Dialogs.confirmDialog(this.panel, "Uitam de datoria anterioara", Messages.confirmare)) {
                    ClientLogic.getInstance().addAccountEntry(this.paymentInfo.accountId, this.orderScreen.order.getIdClient(), debt, "Uitam de datoria anterioara");
                }
            } else if (balance > 0.0D) {
                Dialogs.okDialog(this.panel, "Exista credit anterior in valoare de " + MoneyFormat.format(balance), Messages.atentie);
                if (Dialogs.confirmDialog(this.panel, "Anulam creditul anterior", Messages.confirmare)) {
                    // Adding the negated credit, e.g. -40 for a credit of 40, zeroes the account.
                    ClientLogic.getInstance().addAccountEntry(this.paymentInfo.accountId, this.orderScreen.order.getIdClient(), -balance, "Anulare credit anterior");
                }
            }

            Dialogs.okDialog(this.panel, "Introduceti suma de incarcat sau lasati liber pentru a renunta", Messages.alimentareCont);
            String defaultValue = "";
            if (this.paymentInfo.productId > 0) {
                defaultValue = MoneyFormat.format(this.orderScreen.logic.getProductPrice(this.paymentInfo.productId));
            }

            String input = JOptionPane.showInputDialog(this.panel, Messages.valoare, defaultValue);

            try {
                // Text the validator rejects ends the flow, but any debt or credit entries made
                // above stay saved.
                if (!Validators.correctDouble(input)) {
                    return;
                }

                double amount = NumberParser.parse(input);
                boolean paid = true;
                // A negative amount or a declined receipt prompt skips the receipt and leaves paid
                // true, so the entry is still written.
                if (!(amount < 0.0D) && this.paymentInfo.productId > 0 && Dialogs.confirmDialog(this.panel, Messages.tiparimBonFiscal, Messages.confirmare)) {
                    paid = OrderScreen.printFiscalReceipt(this.panel, this.paymentInfo.productId, amount, this.orderScreen.table, ((Waiter) this.orderScreen.waiter).id, this.orderScreen.order.getIdClient());
                }

                if (paid) {
                    ClientLogic.getInstance().addAccountEntry(this.paymentInfo.accountId, this.orderScreen.order.getIdClient(), amount, "Alimentare cont");
                }

                this.orderScreen.refreshClientBalance();
                return;
            } catch (NumberFormatException e) {
                Logger.logException(this, e);
            }

        }
    }
}
