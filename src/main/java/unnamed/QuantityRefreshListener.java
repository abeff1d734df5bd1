/*
 * Add-and-continue action of MenuDialog. It calls addAndContinue before reading the quantity field
 * (1 when the text is not a valid integer), then disposes the dialog's window. MenuOrderListener
 * reads the quantity afterwards and shows the dialog again unless saveAndQuit is set.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.prinezo.utils.noarch.Validators;

final class QuantityRefreshListener implements ActionListener
{
    private MenuDialog dialog;
    private QuantityField quantityField;

    QuantityRefreshListener(MenuDialog dialog, QuantityField quantityField)
    {
        this.dialog = dialog;
        this.quantityField = quantityField;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        MenuDialog.addAndContinue(dialog);
        if (Validators.correctInteger(quantityField.valueS))
            dialog.quantity = Integer.parseInt(quantityField.valueS);
        else
            dialog.quantity = 1;
        dialog.parent.dispose();
    }
}
