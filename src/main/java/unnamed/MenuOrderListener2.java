/*
 * Adds a set menu's chosen products to the order. The quantity comes from the panel's keypad. Only
 * menus marked active whose schedule is active now are offered: one match is used directly, while
 * several go through MenuSelectDialog. Each menu group's products become MenuProduct options keyed
 * by group name. A MenuDialog loop lets the user tick options, and every ticked option is added at
 * its looked-up price, round after round, until the dialog is cancelled or saveAndQuit is set.
 * insideMenu stays true while the dialog is open.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.prinezo.utils.noarch.Validators;

final class MenuOrderListener2 implements ActionListener {
   private BaseOrderPanel panel;

   MenuOrderListener2(BaseOrderPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // Quantity defaults to 1. A positive keypad value is used only when its text is a valid
      // integer; otherwise the keypad is reset to 1.
      int quantity = 1;
      if (this.panel.kp.value > 0.0D) {
         if (!Validators.correctInteger(this.panel.kp.valueS)) {
            this.panel.kp.setValue(1.0D);
         } else {
            quantity = (int)this.panel.kp.value;
         }
      }

      RestLogic logic = this.panel.logic;
      Vector activeMenus = new Vector();
      Iterator menuIterator = logic.getMenus().iterator();

      while(menuIterator.hasNext()) {
         Menu candidate = (Menu)menuIterator.next();
         if (candidate.active) {
            String startTime = candidate.startTime;
            String endTime = candidate.endTime;
            // The menu's start and end times are checked against the current time; a menu that
            // fails the check is not offered.
            if (ScheduleChecker.isActive(candidate.scheduleId, 2, startTime, endTime, new Date(), null, null)) {
               activeMenus.add(candidate);
            }
         }
      }

      if (activeMenus.size() > 0) {
         Menu menu;
         if (activeMenus.size() == 1) {
            menu = (Menu)activeMenus.get(0);
         } else {
            // With several active menus the user picks one; a null result leaves nothing to do.
            menu = (new MenuSelectDialog(3, activeMenus)).meniu;
         }

         if (menu != null) {
            BaseOrderPanel.prepareMenu(menu);
            // The LinkedHashMap keeps the groups in the order getMenuGroups returned them.
            Map options = Collections.synchronizedMap(new LinkedHashMap());
            Vector groups = this.panel.logic.getMenuGroups(menu.menuId);

            for(int i = 0; i < groups.size(); i++) {
               MenuItem group = (MenuItem)groups.elementAt(i);
               Vector groupOptions = new Vector();
               Iterator selections = this.panel.logic.getGroupProducts(menu.menuId, group.id).iterator();

               while(selections.hasNext()) {
                  ProductSelection selection = (ProductSelection)selections.next();
                  MenuProduct option = new MenuProduct();
                  option.productId = selection.productId;
                  option.productName = selection.productName;
                  // Notes start empty; whatever the dialog leaves in them is passed to addProduct.
                  option.notes = "";
                  option.selection = selection;
                  groupOptions.add(option);
               }

               options.put(group.name, groupOptions);
            }

            int finished = 0;

            // Each round rebuilds the dialog from the options map and quantity last returned by
            // the dialog, so earlier choices carry into the next round.
            while(finished == 0) {
               this.panel.insideMenu = true;
               this.panel.refreshView();
               MenuDialog dialog = new MenuDialog(options, quantity, AppSettings3.getInstance().menuDialogOption);
               dialog.build();
               JDialog window = Dialogs.getJDialog(dialog, MainWindow.frame, "Meniu: " + menu.name, 1.1);
               dialog.parent = window;
               window.setVisible(true);
               quantity = dialog.quantity;
               if (!dialog.cancel) {
                  options = dialog.products;
                  boolean requireAll = AppSettings3.getInstance().requireAllMenuOptions;
                  // When requireAllMenuOptions is on and countSelectedGroups differs from the
                  // group count (say 3 groups but a count of 2), nothing from this round is added.
                  // The input is then cleared and the action ends.
                  boolean missingOptions = groups.size() != BaseOrderPanel.countSelectedGroups(options);
                  if (requireAll && missingOptions) {
                     Dialogs.errorDialog(MainWindow.frame, "Ati omis optiuni din meniu!", Messages.eroare);
                     this.panel.kp.clear();
                     this.panel.clearInput();
                     this.panel.refreshView();
                     this.panel.insideMenu = false;
                     return;
                  }

                  Iterator groupNames = options.keySet().iterator();

                  while(groupNames.hasNext()) {
                     String groupName = (String)groupNames.next();
                     Iterator groupIterator = ((Vector)options.get(groupName)).iterator();

                     while(groupIterator.hasNext()) {
                        MenuProduct option = (MenuProduct)groupIterator.next();
                        if (option.selected) {
                           MenuProduct chosen = option;
                           if (option != null) {
                              int productId = chosen.productId;
                              Product product = ProductCatalog.getInstance().getProduct(productId);
                              ProductSelection selection = chosen.selection;
                              double price = PriceService.getInstance().getPrice(selection, product.getId());
                              // The added quantity is the menu quantity times the selection's own
                              // quantity: 2 menus of a selection with quantity 3 add 6. The price
                              // comes from PriceService for that selection and product.
                              this.panel.addProduct(product, quantity * selection.quantity, price, MainWindow.frame, chosen.notes);
                           }
                        }
                     }
                  }

                  // Without saveAndQuit the loop repeats, so the user can add another round of
                  // menu products.
                  if (dialog.saveAndQuit) {
                     finished = 1;
                  }
               } else {
                  finished = 1;
               }

               this.panel.kp.clear();
               this.panel.insideMenu = false;
               this.panel.clearInput();
               this.panel.refreshView();
               // With autoMarkAfterMenu set, the marcaj button is clicked after every round,
               // including a cancelled one.
               if (AppSettings3.getInstance().autoMarkAfterMenu) {
                  this.panel.marcaj.doClick();
               }
            }
         }
      }
   }
}
