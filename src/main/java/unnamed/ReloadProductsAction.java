/*
 * Button handler that asks the user to confirm and, only if they agree, tells the shared
 * NativeOnlineController instance to reload products.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ReloadProductsAction implements ActionListener {
    private Component parentComponent;

    public ReloadProductsAction(Component parent) {
        this.parentComponent = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (Dialogs.confirmDialog(parentComponent, "Reincarcam produsele", Messages.confirmare)) {
            NativeOnlineController.getInstance().reloadProducts();
        }
    }
}
