/*
 * Runs on the Swing event thread after AsyncCallback queues it, and writes the countdown into the
 * logout button's localized label.
 */
package unnamed;

import ro.prinezo.cashkiosk.gui.MainFrame;

final class LogoutCountdownUpdater implements Runnable {

    private Object value;
    private AsyncCallback owner;

    LogoutCountdownUpdater(AsyncCallback owner, Object object) {
        this.owner = owner;
        this.value = object;
    }

    @Override
    public final void run() {
        // The event object must be an Integer, or this cast throws ClassCastException.
        Integer countDown = (Integer) value;
        MainFrame.getLogoutButton(owner.frame).setText(
                MainFrame.localizeArgs(
                        UiText.LOGOUT_BTN,
                        new String[]{String.valueOf(countDown)})
        );
    }

}
