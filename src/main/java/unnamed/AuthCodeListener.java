/*
 * Lets staff apply an authentication code to the order of the current table. The code is read
 * through a card-reader dialog, after an admin login when the screen's configuration requires one.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.prinezo.utils.noarch.Validators;

final class AuthCodeListener implements ActionListener {
    private OrderScreen orderScreen;
    private JPanel panel;

    AuthCodeListener(OrderScreen orderScreen, JPanel panel) {
        this.orderScreen = orderScreen;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Waiter waiter = null;
        if (this.orderScreen.config.authForCode) {
            waiter = AuthManager.getInstance().authenticate(MainWindow.frame, AppSettings3.getInstance().adminRight);
        }

        // Goes on when no login is required or the login succeeded; a failed login just returns
        // with no message.
        if (waiter != null || !this.orderScreen.config.authForCode) {
            // The card reader's port, prefix, suffix and code length come from the app settings.
            AuthCodeDialog dialog = new AuthCodeDialog(MainWindow.frame, AppSettings3.getInstance().cardReaderPort, AppSettings3.getInstance().cardReaderPrefix, AppSettings3.getInstance().cardReaderSuffix, AppSettings3.getInstance().cardReaderLength);
            dialog.setVisible(true);
            // Focus goes back to the main screen before the entered code is checked.
            this.orderScreen.main.requestFocus();
            String codAutentificare;
            // A code the validator rejects shows an error, and nothing is applied.
            if (Validators.correctString(codAutentificare = dialog.codAutentificare)) {
                this.orderScreen.logic.applyAuthCode(this.orderScreen.table.id.intValue(), codAutentificare);
            } else {
                Dialogs.errorDialog(this.panel, Messages.codIncorect, Messages.nuPotContinua);
            }
        }

    }
}
