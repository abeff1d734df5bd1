/*
 * Saves and prints the owner's order after a chain of guards, each able to return before printing.
 * The guards cover unmarked preorder products, a product-count limit, payments not covering the
 * total, missing person count, client or details, and reprinting an order already laPlata. After
 * printAndSave, the listener may switch tabs and click incasat, and then it clears forcedPrinter.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.prinezo.utils.noarch.Validators;

final class OrderSaveListener implements ActionListener
{
    private JPanel panel;
    private Component component;
    private OrderPanel owner;

    OrderSaveListener(OrderPanel owner, Component component, JPanel panel)
    {
        this.owner = owner;
        this.component = component;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // This check applies only when a tab other than the first is selected and preorder rows
        // remain; the user is sent back to tab 0.
        if (owner.tabs.getSelectedIndex() > 0 && owner.preorderTm.getRowCount() > 0)
        {
            Dialogs.errorDialog(component, Messages.existaProdNemarcate, Messages.marcatiSauStergeti);
            owner.tabs.setSelectedIndex(0);
            return;
        }
        if (AppSettings3.getInstance().assignWaiterOnSave)
        {
            // currentUser must be a Waiter here, or the cast fails.
            int waiterId = ((Waiter) owner.main.currentUser).id;
            owner.logic.assignWaiter(waiterId, owner.order);
        }
        if (owner.forcedPrinter == null && AppSettings3.getInstance().useDefaultPrinter)
            owner.forcedPrinter = PrinterManager.getInstance().getDefaultPrinter();
        // The preorder is sent before the null-order check and the product-count limit are
        // applied.
        if (owner.config.autoMarkOnSave && owner.preorderTm._sales.size() > 0)
            OrderPanel.sendPreorder(owner, true, component);
        if (owner.order == null)
            return;
        int max = owner.orderTm.getRowCount();
        int maxProducts = owner.config.maxProducts;
        // A maxProducts of 0 or less disables the limit; for example, with a limit of 20, an order
        // with 21 rows is blocked.
        if (maxProducts > 0 && max > maxProducts)
        {
            Dialogs.errorDialog(panel, Messages.maxProducts1 + maxProducts + Messages.maxProducts2, Messages.atentie);
            return;
        }
        boolean laPlata = false;
        // The order is recalculated before the coverage check, so payments are compared with a
        // fresh total.
        boolean isCheckPaidConfirmed = RestLogic.getInstance().hasPayments(owner.order);
        if (isCheckPaidConfirmed)
        {
            owner.logic.recalculateOrder(owner.order);
            if (!owner.logic.paymentsCoverTotal(owner.order))
            {
                Dialogs.errorDialog(panel, Messages.tipurileDePlataNuAcopera, Messages.nuPotContinua);
                return;
            }
        }
        int clienti = owner.logic.getNumberOfPersons(owner.order.getId());

        // A count of -1 is filled in only for orders not yet laPlata. With requirePersons, a
        // non-empty order blocks the save and an empty one gets 0. Without it, a non-empty order
        // gets 1 and an empty one gets 0.
        if (clienti == -1 && !owner.order.isLaPlata())
        {
            if (owner.config.requirePersons)
            {
                if (owner.orderTm.getRowCount() > 0)
                {
                    Dialogs.errorDialog(panel, Messages.nuAtiAlesNrPers, Messages.nuPotContinua);
                    return;
                }
                else
                {
                    owner.logic.setNumberOfPersons(owner.order, 0);
                }
            }
            else if (owner.orderTm.getRowCount() > 0)
            {
                owner.logic.setNumberOfPersons(owner.order, 1);
            }
            else
            {
                owner.logic.setNumberOfPersons(owner.order, 0);
            }
        }
        // A client id of 0 or less counts as no client.
        if (owner.config.requireClient && owner.order.getIdClient() <= 0)
        {
            Dialogs.errorDialog(panel, Messages.alegetiUnClient, Messages.nuPotContinua);
            return;
        }
        if (owner.config.requireDetails && !Validators.correctString(owner.order.getDetalii()))
        {
            Dialogs.errorDialog(panel, OrderPanel.getIncompleteDetailsMessage(), Messages.nuPotContinua);
            return;
        }
        if (owner.order != null && owner.order.isLaPlata()) laPlata = true;
        if (laPlata)
        {
            // Reprinting a laPlata order needs allowDuplicate and a confirmation. Without
            // allowDuplicate the method returns without showing a message.
            if (!owner.config.allowDuplicate) return;
            if (!Dialogs.confirmDialog(panel, Messages.tiparimNotaDuplicat, Messages.confirmare))
                return;
        }
        owner.printAndSave();
        // Unless stayOnOrderTab is set, the view switches to tab 1 after printing.
        if (!owner.config.stayOnOrderTab)
            owner.tabs.setSelectedIndex(1);

        // With autoCashOnPrint, incasat is clicked at once for an order that was not laPlata. For
        // a laPlata order, the click happens only after a second confirmation.
        if (owner.config.autoCashOnPrint)
        {
            if (!laPlata)
                owner.incasat.doClick();
            else
            {
                if (!owner.config.allowDuplicate) return;
                if (Dialogs.confirmDialog(panel, Messages.tiparimBonFiscal, Messages.confirmare))
                    owner.incasat.doClick();
            }
        }
        owner.forcedPrinter = null;
    }
}
