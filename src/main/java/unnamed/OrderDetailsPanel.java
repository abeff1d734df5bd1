/*
 * List panel that shows the items of one order. loadRows asks the ValidatorController for the
 * items of idOrderForDetails, and OrderDetailsTableModel turns each item into five cells. The id
 * is read on every load, so it must be set before the rows are reloaded.
 */
package unnamed;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.prinezo.cashkiosk.gui.MainFrame;

public final class OrderDetailsPanel extends AbstractListPanel {

    /**
     * Starts at -1. Zero or any negative value makes loadRows return an empty list.
     */
    public int idOrderForDetails = -1;
    final MainFrame frame;

    public OrderDetailsPanel(MainFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final ObjectTableModel createTableModel() {
        String[] columnNames = OrderDetailsPanel.getColumnNames();
        // The column count passed to MoneyFormat.columnClasses comes from a second getColumnNames
        // call, so it stays at five and matches the headers.
        tm = new ObjectTableModel(columnNames, MoneyFormat.columnClasses(OrderDetailsPanel.getColumnNames().length), new OrderDetailsTableModel());
        return tm;
    }

    @Override
    public final JPanel createFooterPanel() {
        return null;
    }

    @Override
    public final Vector loadRows() {
        if (idOrderForDetails > 0) {
            // fetch items for order
            return new Vector(ValidatorController.getInstance().getOrderItems(Integer.valueOf(idOrderForDetails)));
        }
        else {
            return new Vector();
        }
    }

    private static String[] getColumnNames() {
        // Each header is localized on every call through MainFrame.localizeArgs with no arguments.
        String[] columnNames = {
                MainFrame.localizeArgs(UiText.ORDER_DETAILS_COLUMN_1, new String[0]),
                MainFrame.localizeArgs(UiText.ORDER_DETAILS_COLUMN_2, new String[0]),
                MainFrame.localizeArgs(UiText.ORDER_DETAILS_COLUMN_3, new String[0]),
                MainFrame.localizeArgs(UiText.ORDER_DETAILS_COLUMN_4, new String[0]),
                MainFrame.localizeArgs(UiText.ORDER_DETAILS_COLUMN_5, new String[0])
        };
        return columnNames;
    }

    @Override
    public final void doStuff() {
        this.buildUI(false);
        MainWindow.setRowHeight(table, 30);
        // Unlike the transactions panel, this panel adds no row mouse listener.
        MainWindow.setColumnWidths(table, new OrderColumnWidths());
    }
}
