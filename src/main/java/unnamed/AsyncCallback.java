/*
 * Passes each countdown event to the Swing event thread, where LogoutCountdownUpdater reads frame
 * to relabel the logout button.
 */
package unnamed;

import javax.swing.SwingUtilities;

import ro.prinezo.cashkiosk.gui.MainFrame;

public final class AsyncCallback implements ObjectListener {

    final MainFrame frame;

    public AsyncCallback(MainFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void onEvent(Object object) {
        SwingUtilities.invokeLater(new LogoutCountdownUpdater(this, object));
    }

}
