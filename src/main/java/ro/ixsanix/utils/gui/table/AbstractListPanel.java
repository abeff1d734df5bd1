/*
 * Base for panels showing rows in a single-selection JTable with an optional footer below. buildUI
 * asks the subclass for the table model and rows, then lays the table and footer in one GridBag
 * column. refreshData reloads rows through loadRows into the same model, so buildUI must run
 * first.
 */
package ro.ixsanix.utils.gui.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import unnamed.ActionHandler;
import unnamed.BaseFrame;
import unnamed.ObjectTableModel;
import unnamed.RowMouseListener;

public abstract class AbstractListPanel extends BaseFrame {



    public ObjectTableModel tm;
    public JTable table;
    public JScrollPane scrollPane;

    public ActionHandler action;

    public abstract ObjectTableModel createTableModel();

    public abstract JPanel createFooterPanel();


    public final void buildUI(boolean alignTextOnColumn) {
        tm = createTableModel();
        table = new JTable(tm);

        // With auto-resize off, columns keep their own widths instead of being squeezed to the
        // panel width.
        if (alignTextOnColumn)
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Swing's terminateEditOnFocusLost property ends an in-progress cell edit when the table
        // loses focus.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.addMouseListener(new RowMouseListener(this));
        // loadRows is called here and again on every refresh.
        tm.setRows(loadRows());

        setLayout(new GridBagLayout());


        // Single column: the table sits at row 0 with weighty 1 and takes the spare height, while
        // the footer goes in row 1 with weighty 0.
        GridBagConstraints cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.CENTER;
        cons.fill = GridBagConstraints.BOTH;
        cons.weightx = 1d;
        cons.gridheight = 1;
        cons.gridwidth  = 1;
        cons.insets = new Insets(2, 0, 2, 0);
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weighty = 1d;

        if(useScrollPane()) {
            scrollPane = new JScrollPane(table);
            add(scrollPane, cons);
        }
        else {
            add(table, cons);
        }

        cons.weighty = 0d;
        JPanel footerPanel = createFooterPanel();
        if(footerPanel != null) {
            cons.gridy++;
            add(footerPanel, cons);
        }
    }
    /**
     * tm is assigned only in buildUI, so calling this earlier fails.
     */
    public void refreshData() {
        Vector rowData = loadRows();
        tm.setRows(rowData);
    }

    @Override
    public void refresh() {
        refreshData();
    }

    public abstract Vector loadRows();

    /**
     * Overriding to false adds the table directly, and a JTable only shows its header when placed
     * in a scroll pane.
     */
    public boolean useScrollPane() {
        return true;
    }
}
