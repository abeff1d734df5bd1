/*
 * Button handler that asks the user to confirm and, only if they agree, restarts communication
 * through the shared NativeOnlineController instance.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class RestartCommAction implements ActionListener {
    private Component parentComponent;

    public RestartCommAction(Component parent) {
        this.parentComponent = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (Dialogs.confirmDialog(parentComponent, "Repornim comunicatia", Messages.confirmare)) {
            NativeOnlineController.getInstance().restart();
        }
    }
}
