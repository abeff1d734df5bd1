/*
 * List panel that shows the transactions of one client. loadRows asks the ValidatorController for
 * a report on idClient in the frame's current report type, and TransactionTableModel turns each
 * returned row into four cells. loadRows reads idClient and the report type each time it runs, so
 * both should be set before the rows are reloaded.
 */
package unnamed;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.prinezo.cashkiosk.gui.MainFrame;

public final class ClientTransactionsPanel extends AbstractListPanel {

    /**
     * Zero or a negative value means no client, and loadRows then yields an empty list.
     */
    public int idClient;
    final MainFrame frame;

    public ClientTransactionsPanel(MainFrame frame) {
        super();
        this.frame = frame; 
    }

    @Override
    public final ObjectTableModel createTableModel() {
        String[] columnNames = ClientTransactionsPanel.getColumnNames();
        // The column count given to MoneyFormat.columnClasses comes from a second getColumnNames
        // call, so it matches the four headers.
        tm = new ObjectTableModel(columnNames, MoneyFormat.columnClasses(ClientTransactionsPanel.getColumnNames().length), new TransactionTableModel(this));
        return tm;
    }

    @Override
    public final JPanel createFooterPanel() {
        return null;
    }

    @Override
    public final Vector loadRows() {
        // Only a positive id reaches the controller; the report result is copied into a new Vector
        // for the table.
        if (idClient > 0) {
            // fetch items for rows
            return new Vector(
                    ValidatorController.getInstance().getReport(
                            idClient,
                            MainFrame.getReportType(frame)
                            )
                    );
        }
        else {
            return new Vector();
        }
    }

    /**
     * The headers are localized again on each call, through MainFrame.localizeArgs with no
     * arguments.
     */
    private static String[] getColumnNames() {
        String[] columnNames = {
                MainFrame.localizeArgs(UiText.TRANZACTION_LIST_COLUMN_1, new String[0]),
                MainFrame.localizeArgs(UiText.TRANZACTION_LIST_COLUMN_2, new String[0]),
                MainFrame.localizeArgs(UiText.TRANZACTION_LIST_COLUMN_3, new String[0]),
                MainFrame.localizeArgs(UiText.TRANZACTION_LIST_COLUMN_4, new String[0])
        };
        return columnNames;
    }

    @Override
    public final void doStuff() {
        this.buildUI(false);
        // Clicks on rows go to a TransactionRowListener that holds this panel.
        table.addMouseListener(new TransactionRowListener(this));
        MainWindow.setRowHeight(table, 30);
        MainWindow.setColumnWidths(table, new TransactionColumnWidths());
    }
}
