/*
 * Lists stock details for one warehouse, or for all of them, in a table with a tick column, and
 * offers the checks and actions used by the table's context menu. doStuff fills the warehouse
 * combo and builds the table. It also attaches StockViewContext and a selection listener that
 * makes the selected row the current stock in StockLogic. loadRows replaces the shared data vector
 * with StockDetail rows. The cell model, getScreenText and modifySelected all read that vector,
 * and a table row index is used directly as an index into it. hasRight checks one permission label
 * against gui_permissions for the logged-in user, and each can* helper asks for one label.
 */
package ro.ixsanix.stocks.gui;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.Dialogs;

import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

import unnamed.AuthManager;
import unnamed.CellModel;
import unnamed.ConnectionPool;
import unnamed.Messages;
import unnamed.MoneyFormat;
import unnamed.NumberParser;
import unnamed.ObjectTableModel;
import unnamed.StockDetail;
import unnamed.StockViewContext;
import unnamed.Warehouse;

/**
 * The stocks per warehouse: quantity, buy and sell values, margin and alerts. Rows are ticked to
 * be modified or to ask for supplies; the table's menu also exports and imports.
 */
public class StockViewPanel extends AbstractListPanel {

    /**
     * Column 0 holds the tick box and has an empty header, so getScreenText starts from column 1.
     */
    static final String[] COLUMNS = {"", "Stoc", "UM", "Magazie", "Cantitate", "Valoare achizitie", "Pret vanzare",
        "Valoare vanzare", "Adaos", "Alerta"};

    public StockLogic stockLogic = StockLogic.getInstance();
    // randurile ecranului (StockDetail)
    public Vector data = new Vector();
    private final JComboBox warehouseCombo = new JComboBox();

    @Override
    public void doStuff() {
        // The combo is filled before its action listener is added, so filling it does not trigger
        // refreshData.
        Dialogs.replaceItemsForCombo(warehouseCombo, stockLogic.getWarehouses(), true);
        warehouseCombo.addActionListener(e -> refreshData());
        buildUI(false);
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.addMouseListener(new StockViewContext(this, this));
        table.getSelectionModel().addListSelectionListener(e -> {
            // Adjusting events are skipped, and so is the -1 returned when nothing is selected.
            // The selected view row is used as the index into data.
            if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0) {
                stockLogic.setCurrentStock(stockLogic.findStock(((StockDetail) data.get(table.getSelectedRow())).stockId));
            }
        });
    }

    @Override
    public ObjectTableModel createTableModel() {
        // Only column 0 is given a class, Boolean, which matches the selected flag that setValueAt
        // writes.
        return new ObjectTableModel(COLUMNS, new Class[] {Boolean.class}, new CellModel() {
            @Override
            public Object getValueAt(int row, int column, Vector rows) {
                StockDetail d = (StockDetail) rows.get(row);
                switch (column) {
                    case 0:
                        return d.selected;
                    case 1:
                        return d.label;
                    case 2:
                        return d.unitName;
                    case 3:
                        return d.warehouseName;
                    case 4:
                        return MoneyFormat.formatAmount(d.currentStock);
                    case 5:
                        return MoneyFormat.format(d.buyValue);
                    case 6:
                        return MoneyFormat.format(d.sellPrice);
                    case 7:
                        return d.sellValueText;
                    case 8:
                        return MoneyFormat.format(d.margin);
                    case 9:
                        // The critical level wins: a row below both levels shows "critic", not
                        // "avertizare".
                        return d.belowCritical ? "critic" : d.belowWarning ? "avertizare" : "";
                }
                return null;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                // Only the tick column is editable, so setValueAt only ever receives the Boolean
                // for column 0.
                return column == 0;
            }

            @Override
            public void setValueAt(Object value, int row, int column, Vector rows) {
                ((StockDetail) rows.get(row)).selected = (Boolean) value;
            }
        });
    }

    @Override
    public JPanel createFooterPanel() {
        JPanel footer = new JPanel();
        footer.add(new JLabel("Magazia"));
        footer.add(warehouseCombo);
        return footer;
    }

    // stocurile magaziei alese (toate magaziile pentru "Toate")
    @Override
    public Vector loadRows() {
        Object warehouse = warehouseCombo.getSelectedItem();
        // Any item that is not a Warehouse, such as the "all" entry, is passed as -1. data is
        // replaced here, so the other helpers see the current rows.
        data = stockLogic.getStockDetails(warehouse instanceof Warehouse ? ((Warehouse) warehouse).id : -1, whatToPrint);
        return data;
    }

    public static StockLogic getStockLogic(StockViewPanel p) {
        return p.stockLogic;
    }

    public static ObjectTableModel getStockTable(StockViewPanel p) {
        return p.tm;
    }

    // textul ecranului: capul de tabel si randurile, coloanele separate prin tab
    public static String getScreenText(StockViewPanel p) {
        // With no rows, even the header is left out.
        if (p.data.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // One header line is followed by one line per model row, each with 9 tab-separated fields
        // taken from getValueAt. This means the cells appear formatted as they are on screen; for
        // example, 2 rows give 3 lines.
        for (int c = 1; c < COLUMNS.length; c++) {
            sb.append(c > 1 ? "\t" : "").append(COLUMNS[c]);
        }
        sb.append('\n');
        for (int r = 0; r < p.tm.getRowCount(); r++) {
            for (int c = 1; c < COLUMNS.length; c++) {
                sb.append(c > 1 ? "\t" : "").append(p.tm.getValueAt(r, c));
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Asks, for each ticked stock, its new name, alert levels and sell price, then reloads.
     */
    public static void modifySelected(StockViewPanel p) {
        // Each ticked row gets its own dialog, in data order. Cancel or invalid input skips only
        // that row, and the loop goes on to the next one.
        for (Object o : p.data) {
            StockDetail d = (StockDetail) o;
            if (!d.selected) {
                continue;
            }
            JTextField label = new JTextField(d.label);
            JTextField warning = new JTextField(String.valueOf(d.warningLevel));
            JTextField critical = new JTextField(String.valueOf(d.criticalLevel));
            JTextField price = new JTextField(String.valueOf(d.sellPrice));
            Object[] form = {"Stoc", label, "Nivel avertizare", warning, "Nivel critic", critical, "Pret vanzare", price};
            if (JOptionPane.showConfirmDialog(p, form, Messages.modifica, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                continue;
            }
            if (!Validators.correctString(label.getText()) || !Validators.correctDouble(warning.getText())
                    || !Validators.correctDouble(critical.getText()) || !Validators.correctDouble(price.getText())) {
                Dialogs.errorDialog(p, Messages.valoareIncorecta, Messages.nuPotContinua);
                continue;
            }
            // A failed update is reported, but the remaining rows are still processed. The screen
            // is refreshed once, after all rows.
            if (!p.stockLogic.modifyStock(d.stockId, label.getText(), NumberParser.parse(warning.getText()),
                    NumberParser.parse(critical.getText()), NumberParser.parse(price.getText()))) {
                Dialogs.errorDialog(p, Messages.operatieEsuata, Messages.eroare);
            }
        }
        p.refreshData();
    }

    // drepturile utilizatorului pe acest ecran (gui_permissions); toate pentru cel cu acces total
    boolean hasRight(String right) {
        AuthManager auth = AuthManager.getInstance();
        // With no logged-in user, no right is granted and the database is not queried.
        if (auth.current == null) {
            return false;
        }
        // Full access grants every right without running the permission query.
        if (auth.hasFullAccess(auth.current.id)) {
            return true;
        }
        ConnectionPool pool = ConnectionPool.getInstance();
        // Any matching row, for this user, this panel's class name and the right's label, grants
        // the right.
        try (PreparedStatement st = pool.getConnection().connection.prepareStatement(
                "select 1 from gui_permissions inner join gui_panels on gui_permissions.id_panel = gui_panels.id "
                        + "inner join permissions on gui_permissions.id_permission = permissions.id "
                        + "inner join keys on permissions.id_key = keys.id "
                        + "where gui_permissions.id_user = ? and gui_panels.classname = ? and keys.label = ?")) {
            st.setInt(1, auth.current.id);
            st.setString(2, StockViewPanel.class.getName());
            st.setString(3, right);
            ResultSet rs = st.executeQuery();
            return rs.next();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return false;
        } finally {
            // The commit and release in finally run on every path, including after the return
            // inside try.
            pool.commit();
            pool.releaseConnection();
        }
    }

    public static boolean canManage(StockViewPanel p) {
        // Each can* call runs its own query unless the user has full access.
        return p.hasRight("administrare");
    }

    public static boolean canModify(StockViewPanel p) {
        return p.hasRight("modificare");
    }

    public static boolean canModifyAll(StockViewPanel p) {
        return p.hasRight("modificare tot");
    }

    public static boolean canAdd(StockViewPanel p) {
        return p.hasRight("adaugare");
    }

    public static boolean canAddDetail(StockViewPanel p) {
        return p.hasRight("adaugare detalii");
    }

    public static boolean canAddItem(StockViewPanel p) {
        return p.hasRight("adaugare articol");
    }
}
