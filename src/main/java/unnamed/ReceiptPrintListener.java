/*
 * Sends the owner's preorder through OrderPanel.sendPreorder with the flag false, whereas
 * OrderSaveListener passes true when it auto-marks on save.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReceiptPrintListener implements ActionListener
{
    private Component component;
    private OrderPanel owner;

    ReceiptPrintListener(OrderPanel owner, Component component)
    {
        this.owner = owner;
        this.component = component;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        OrderPanel.sendPreorder(owner, false, component);
    }
}
