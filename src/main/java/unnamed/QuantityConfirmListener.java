package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.prinezo.utils.noarch.Validators;

/**
 * Confirm action of MenuDialog: it sets quantity from the field text, or to 1 when the text is not
 * a valid integer, then calls saveAndQuit and disposes the dialog's window. MenuOrderListener
 * reads that quantity back once the dialog closes.
 */
final class QuantityConfirmListener implements ActionListener
{
    private MenuDialog dialog;
    private QuantityField quantityField;

    QuantityConfirmListener(MenuDialog dialog, QuantityField quantityField)
    {
        this.dialog = dialog;
        this.quantityField = quantityField;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (Validators.correctInteger(quantityField.valueS))
            dialog.quantity = Integer.parseInt(quantityField.valueS);
        else
            dialog.quantity = 1;
        MenuDialog.saveAndQuit(dialog);
        dialog.parent.dispose();
    }
}
