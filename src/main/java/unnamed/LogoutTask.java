/*
 * Forces a logout after a short pause by marking the last activity as older than the logout limit,
 * then resets the screen.
 */
package unnamed;

import ro.prinezo.cashkiosk.gui.MainFrame;

public final class LogoutTask implements Runnable {

    private MainFrame frame;

    public LogoutTask(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
        }
        ValidatorController vc = ValidatorController.getInstance();
        System.out.println("USER LOGOUT REQUESTED");
        // For example, with logoutSeconds at 60 the last activity is set 61000 ms in the past, one
        // second past the limit.
        vc.setLastActivityTime(System.currentTimeMillis() - 1000 * (vc.logoutSeconds + 1));
        MainFrame.resetScreen(frame);
    }
}
