/*
 * Refreshes the order logic, but only when AuthManager returns a non-null result for an
 * admin-right login; a failed login does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LogicRefreshListener implements ActionListener {
    private OrderScreen orderScreen;

    LogicRefreshListener(OrderScreen orderScreen) {
        this.orderScreen = orderScreen;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (AuthManager.getInstance().authenticate(MainWindow.frame, AppSettings3.getInstance().adminRight) != null) {
            this.orderScreen.logic.refresh();
        }

    }
}
