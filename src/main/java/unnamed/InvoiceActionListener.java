/*
 * Issues an invoice for selected lines of a hotel order that are not yet invoiced. It requires an
 * order with a client and collects the lines through HotelOrderPanel.selectLines with
 * InvoicedProductFilter. It then builds the guest and identity-document data, chooses the payment
 * text and opens InvoicePrintDialog. Once the user confirms, the lines are marked invoiced and the
 * view is reloaded. OrderException is logged, not shown.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Logger;

final class InvoiceActionListener implements ActionListener {
    private Component component;
    private HotelOrderPanel owner;

    InvoiceActionListener(HotelOrderPanel panel, Component comp) {
        owner = panel;
        component = comp;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.order != null) {
            if (owner.order.getIdClient() > 0) {
                Vector allItems = new Vector();
                Vector selectedItems = new Vector();
                Amount total = new Amount();
                // selectLines fills the passed vectors and total; only selectedItems is used
                // further here.
                HotelOrderPanel.selectLines(owner, allItems, selectedItems, total, new InvoicedProductFilter());
                // An empty selection ends the action with no further dialog from this method.
                if (selectedItems.size() > 0) {
                    try {
                        if (false) {
                            throw (OrderException) null;
                        }
                        int idClient;
                        Vector products = HotelOrderPanel.savedLinesOf(owner, owner.order.getId(), selectedItems);
                        Waiter waiter = owner.waiter;
                        // The config can replace the panel's waiter with one chosen now; a null
                        // choice skips the print dialog below but the confirmation still follows.
                        if (owner.config.chooseWaiterOnInvoice) {
                            waiter = AuthManager.getInstance().chooseWaiter(MainWindow.instance, true, true);
                        }

                        // The invoice goes to the order's client unless a specific entry is picked
                        // in the agency combo, in which case that entry's id is used.
                        idClient = owner.order.getIdClient();
                        if (Dialogs.anythingButAllSelected(owner.agentii)) {
                            idClient = ((Client) owner.agentii.getSelectedItem()).getId();
                        }

                        // Guest details always come from the order's client, even when the invoice
                        // recipient is an agency.
                        ClientPersFizica fizica = (ClientPersFizica) AccountService.getInstance()
                                .getClient(owner.order.getIdClient());
                        InvoiceClientData invoiceData = new InvoiceClientData();
                        String address = HotelOrderPanel.guestAddress(owner);
                        // Client text, table number and address joined by single spaces.
                        invoiceData.clientInfo = fizica.toString() + " " + owner.table.number + " " + address;
                        fizica.getIdPersFizica();
                        int idBuletin;
                        // Identity card data wins; passport data is used only when there is no
                        // card id, and with neither the document fields stay unset.
                        if ((idBuletin = fizica.getIdBuletin()) > 0) {
                            BiCi ci = AccountService.getInstance().getBiCi(idBuletin);
                            invoiceData.idNumber = ci.getNumarul();
                            invoiceData.idSeries = ci.getSeria();
                            invoiceData.idIssuer = ci.getSectia();
                        } else {
                            int idPassport;
                            if ((idPassport = fizica.getIdPassport()) > 0) {
                                AltAct act = AccountService.getInstance().getAltAct(idPassport);
                                // For the other document, its series fills idNumber and its type
                                // fills idSeries; idIssuer stays unset.
                                invoiceData.idNumber = act.getSeria();
                                invoiceData.idSeries = act.getTipAct();
                            }
                        }

                        String paymentLine;
                        // When invoicing comes before payment, the operator types the payment text
                        // in the prompted form; otherwise it is summarised from the selected
                        // lines.
                        if (AppSettings3.getInstance().invoiceBeforePayment) {
                            paymentLine = JOptionPane.showInputDialog(component, "Introduceti tipul de plata in forma <tip plata>=<suma>", "Neachitat");
                        } else {
                            paymentLine = HotelOrderPanel.paymentSummary(owner, selectedItems);
                        }

                        if (waiter != null) {
                            new InvoicePrintDialog(component, products, idClient, waiter, invoiceData, paymentLine, null);
                        }

                        // Lines are marked invoiced only on this confirmation, whether or not the
                        // print dialog was opened.
                        if (Dialogs.confirmDialog(component, "Ati Facturat ok", Messages.confirmare)) {
                            owner.logic.markInvoiced(selectedItems);
                            owner.refreshOrderItems();
                        }
                    } catch (OrderException exception) {
                        Logger.logException("HotelOrder", exception);
                    }

                }
            } else {
                Dialogs.errorDialog(component, Messages.alegetiUnClient, Messages.nuPotContinua);
            }
        } else {
            Dialogs.errorDialog(component, Messages.comandaGoala, Messages.nuPotContinua);
        }
    }
}
