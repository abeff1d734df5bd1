/*
 * Adds a whole menu to the order. The quantity comes from the scale display and must be whole, and
 * the menu is the only one or one picked in MenuSelectDialog. Each menu item name maps to the
 * products that can be chosen for it. MenuDialog is then shown in a loop, and every selected
 * product is added at its menu price until the dialog is cancelled or saved and quit. Around each
 * showing, insideMenu is set and platouButton is clicked and disabled, then both are restored and
 * the button is clicked again.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Product;

final class MenuOrderListener implements ActionListener
{
    private JPanel panel;
    private OrderPanel owner;

    MenuOrderListener(OrderPanel owner, JPanel panel)
    {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // A positive scale reading replaces the default of 1; a reading of 0 or less keeps 1.
        double quantity = 1;
        if (owner.scaleDisplay.value > 0)
            quantity = owner.scaleDisplay.value;
        // The int cast truncates, so a fractional quantity fails the comparison: 2.5 becomes 2,
        // which differs from 2.5, so an error is shown; 3.0 passes.
        if ((int) quantity != quantity)
        {
            Dialogs.errorDialog(panel, "La meniuri cantitatea nu poate avea zecimale", Messages.nuPotContinua);
            return;
        }
        Vector<Menu> menus = owner.logic.getMenus();
        // With no menus available, nothing happens.
        if (menus.size() > 0)
        {
            Menu meniu = menus.get(0);
            if (menus.size() > 1)
            {
                // When there are several menus, the user chooses one; a null meniu left by the
                // dialog skips the whole menu flow.
                MenuSelectDialog menuSelectDialog = new MenuSelectDialog(5, menus);
                meniu = menuSelectDialog.meniu;
            }
            if (meniu != null)
            {
                boolean gata = false;
                // The LinkedHashMap keeps its keys in the order returned by getMenuItems. Two menu
                // items with the same name share one key, and the later one overwrites the
                // earlier.
                Map<String, Vector<MenuProduct>> map = Collections.synchronizedMap(new LinkedHashMap<String, Vector<MenuProduct>>());
                java.util.List<MenuItem> menuItems = owner.logic.getMenuItems(meniu.id);
                for (int i = 0; i < menuItems.size(); i++)
                {
                    MenuItem menuItem = menuItems.get(i);
                    Vector<MenuProduct> products = new Vector<MenuProduct>();
                    List<ProductSelection> productSelections = owner.logic.getMenuItemProducts(meniu.id, menuItem.id);
                    for (ProductSelection selection : productSelections)
                    {
                        MenuProduct mnp = new MenuProduct();
                        mnp.productId = selection.productId;
                        mnp.productName = selection.productName;
                        // Notes start empty, and the ProductSelection is kept so that its quantity
                        // and price can be read when the product is added.
                        mnp.notes = "";
                        mnp.selection = selection;
                        products.add(mnp);
                    }
                    map.put(menuItem.name, products);
                }
                // the menu dialog is shown again until it is cancelled or closed with save-and-quit
                while (!gata)
                {
                    // doClick fires the button's listeners as a real click would. The button is
                    // then disabled, so it cannot be toggled while the menu dialog is open.
                    owner.insideMenu = true;
                    owner.platouButton.doClick();
                    owner.platouButton.setEnabled(false);
                    MenuDialog menuDialog = new MenuDialog(map, (int) quantity, AppSettings3.getInstance().menuDialogMode);
                    menuDialog.init();
                    JDialog jd = Dialogs.getJDialog(menuDialog, MainWindow.frame, "Meniu: " + meniu.name, 1.1);
                    menuDialog.parent = jd;
                    jd.setVisible(true);
                    // Quantity is read back even after a cancel, so an edited value carries into
                    // the next round.
                    quantity = menuDialog.quantity;
                    if (!menuDialog.cancel)
                    {
                        // The dialog's edited map replaces the previous one, so the next showing
                        // starts from its state. The loop ends only when saveAndQuit is true.
                        map = menuDialog.products;
                        gata = menuDialog.saveAndQuit;
                        // The keys are copied into a list before the loop walks them.
                        List<String> keys = new ArrayList<String>(map.keySet());
                        for (String key : keys)
                        {
                            Vector<MenuProduct> products = map.get(key);
                            for (MenuProduct mnp : products)
                            {
                                if (mnp.selected)
                                {
                                    MenuProduct pFinal = mnp;
                                    if (pFinal != null)
                                    {
                                        Product product = ProductCatalog.getInstance().getProduct(pFinal.productId);
                                        ProductSelection selection = pFinal.selection;
                                        // Added quantity is the selection's per-menu quantity
                                        // times the menu count; for example, 2 per menu with 3
                                        // menus adds 6. The price comes from PriceService for that
                                        // selection and product id.
                                        owner.addProductAtPrice(product, pFinal.selection.quantity * quantity, PriceService.getInstance().getPrice(selection, product.getId()), MainWindow.frame, pFinal.notes);
                                    }
                                }
                            }
                        }
                    } else
                    {
                        // A cancel ends the loop, and products added in earlier rounds stay on the
                        // order.
                        gata = true;
                    }
                    // After every round the scale display is cleared and the platou state is
                    // restored with a second click. When autoMarkAfterMenu is set, marcaj is also
                    // clicked.
                    owner.scaleDisplay.clear();
                    owner.insideMenu = false;
                    owner.platouButton.setEnabled(true);
                    owner.platouButton.doClick();
                    if (AppSettings3.getInstance().autoMarkAfterMenu)
                        owner.marcaj.doClick();
                }
            }
        }
    }
}
