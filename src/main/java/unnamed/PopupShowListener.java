/*
 * Builds the owner's context menu anew on every click and shows it 50 pixels below the button's
 * top-left corner.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class PopupShowListener implements ActionListener
{
    private JButton button;
    private OrderPanel owner;

    PopupShowListener(OrderPanel owner, JButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.createContextMenu().show(button, 0, 50);
    }
}
