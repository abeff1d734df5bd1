/*
 * Picks or creates a client for the current order, attaches it, and shows any bonuses that client
 * could receive. An order is ensured first. A ClientChooser is then opened, and ClientDialog may
 * follow to edit the chosen client or add a new one. With a valid id, the client and the chooser's
 * address are stored on the order through the panel's logic.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.utils.Client;

final class ClientSelectListener implements ActionListener {
   private ClientFlag personPanelFactory;
   private JPanel panel;
   private OrderPanel owner;

   ClientSelectListener(OrderPanel orderPanel, ClientFlag factory, JPanel p) {
      this.owner = orderPanel;
      this.personPanelFactory = factory;
      this.panel = p;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // Runs first so owner.order is non-null by the time setOrderClient uses it.
      this.owner.ensureOrder();
      int selected;
      ClientChooser selection;
      // The outcome is read from the chooser's panel straight after construction: selected id,
      // client object and the mustEdit/mustAdd flags.
      Client selectedClient = (selection = new ClientChooser(MainWindow.instance)).panel.selectedClient;
      if ((selected = selection.panel.selected) != -1) {
         // The edit dialog opens when the chooser asks for it or the config forces it; selected
         // keeps the chooser's id either way.
         if (selection.panel.mustEdit || this.owner.config.alwaysEditClient) {
            new ClientDialog(MainWindow.instance, AccountService.getInstance(), selectedClient,
                    selectedClient instanceof ClientPersJuridica, this.personPanelFactory);
         }
      } else if (selection.panel.mustAdd) {
         // Answering yes means a physical person, so the dialog's legal-person flag receives the
         // negated answer.
         boolean confirmDialog = Dialogs.confirmDialog(this.panel, Messages.adaugamPersFizica,
                 Messages.persFizicaJuridica);
         // The new dialog's clientId replaces selected; if it is still -1, nothing is attached
         // below.
         selected = new ClientDialog(MainWindow.instance, AccountService.getInstance(),
                 null, !confirmDialog, this.personPanelFactory).clientId;
      }

      if (selected != -1) {
         this.owner.logic.setOrderClient(this.owner.order, selected,
                 selection.getAddress());
         this.owner.updateClientLabel();
         // Bonuses are checked against the order total as it stands right after the client is set.
         double baseAmount = this.owner.logic.getOrderTotal(this.owner.order, -1);
         Vector promotions;
         if ((promotions = this.owner.logic.getPossibleBonuses(selected, baseAmount)).size() > 0) {
            String s = MoneyFormat.buildList(Messages.premiiPosibile, "", promotions);
            Dialogs.okDialog(this.panel, s, Messages.premiiPosibile);
         }
      }

   }
}
