package unnamed;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import ro.ixsanix.utils.TIP_TRANSFER_PRINT;

/**
 * Asks the source and destination warehouses of a stock transfer and what it produces; both
 * warehouses are null when the question is cancelled.
 */
public final class TransferDialog {
    public Warehouse sursa;
    public Warehouse destinatie;
    public TIP_TRANSFER_PRINT tipTransferPrint;

    public TransferDialog(Vector<Warehouse> warehouses, Vector<TIP_TRANSFER_PRINT> types) {
        JComboBox source = new JComboBox(warehouses);
        JComboBox destination = new JComboBox(warehouses);
        JComboBox type = new JComboBox(types);
        Object[] form = {"Din magazia", source, "In magazia", destination, "Document", type};
        // Cancel, or closing the dialog, leaves all three fields null.
        if (JOptionPane.showConfirmDialog(MainWindow.frame, form, "Transfer", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            // The first item starts selected, so OK on a non-empty list always gives both
            // warehouses.
            sursa = (Warehouse) source.getSelectedItem();
            destinatie = (Warehouse) destination.getSelectedItem();
            tipTransferPrint = (TIP_TRANSFER_PRINT) type.getSelectedItem();
        }
    }
}
