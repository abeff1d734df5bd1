package unnamed;

import javax.swing.JPanel;


/**
 * A payment-type button: the keypad now takes the amount paid with that type (mode 2). It needs
 * a saved bill (the order at payment).
 */
final class TipSelectListener implements TipSelectionListener {
    private JPanel panel;
    private OrderPanel2 owner;

    TipSelectListener(OrderPanel2 orderPanel, JPanel panel) {
        owner = orderPanel;
        this.panel = panel;
    }

    public final void tipSelected(PaymentType type) {
        // Payments need the bill printed first (isLaPlata); otherwise the type is not taken.
        if (owner.order == null || !owner.order.isLaPlata()) {
            Dialogs.errorDialog(panel, "Tipariti intai nota", Messages.nuPotContinua);
            return;
        }
        owner.tipPlata = type;
        owner.kb_mode = 2;
        // Clears the typed amount so the keypad starts afresh for this type.
        owner.resetQuantity();
    }
}
