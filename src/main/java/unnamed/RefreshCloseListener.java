/*
 * Cancels the MenuDialog through MenuDialog.cancel and then disposes the dialog's parent window.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshCloseListener implements ActionListener
{
    private MenuDialog dialog;

    RefreshCloseListener(MenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        MenuDialog.cancel(dialog);
        dialog.parent.dispose();
    }
}
