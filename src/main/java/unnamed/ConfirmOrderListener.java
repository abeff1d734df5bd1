/*
 * Confirms the window's order for its table, first asking AuthManager for a waiter when the
 * window's config requires one.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmOrderListener
implements ActionListener {
    private OrderWindow ow;
    /**
     * Constructorul clasei.
     */
    ConfirmOrderListener(final OrderWindow myOw) {
        super();
        this.ow = myOw;
    }
    @Override
    public final void actionPerformed(final ActionEvent ev) {
        Waiter w = null;

        // The lookup uses the main window as dialog parent and the waiter authentication mode from
        // the settings.
        if (ow.config.requireWaiter) {
            w = AuthManager.getInstance()
                    .findWaiter(MainWindow.mainInstance,
                            AppSettings3.getInstance().waiterAuthMode);
        }

        // w can only be non-null when a waiter is required, so confirmation runs when the config
        // skips the check or the lookup found a waiter.
        if (w != null || !ow.config.requireWaiter) {
            ow.logic.confirm(ow.order, ow.table);
        }
    }
}
