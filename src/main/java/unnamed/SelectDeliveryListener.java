package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Selectie Livrare": the invoiced lines are the ones to deliver; they are selected, the rest not.
 */
final class SelectDeliveryListener implements ActionListener {
    private DeliveryOrderPanel owner;

    SelectDeliveryListener(DeliveryOrderPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Every line's earlier tick is overwritten with its invoiced flag.
        for (Item2 line : owner.orderTm._sales) {
            line.selected = line.invoiced;
        }
        // Without this notice the table would still show the old ticks.
        owner.orderTm.fireTableDataChanged();
    }
}
