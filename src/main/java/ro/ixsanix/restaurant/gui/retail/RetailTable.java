package ro.ixsanix.restaurant.gui.retail;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;
import unnamed.AppSettings3;
import unnamed.BaseFrame;
import unnamed.CategoryComboItem;
import unnamed.CategoryItem;
import unnamed.CellModel;
import unnamed.DeviceGroup;
import unnamed.Item2;
import unnamed.ItemSelector;
import unnamed.LoginListener;
import unnamed.MainWindow;
import unnamed.Messages;
import unnamed.MoneyFormat;
import unnamed.ObjectTableModel;
import unnamed.ProductCatalog;
import unnamed.RetailPrintListener;
import unnamed.RetailSendListener;
import unnamed.RetailTableModel;
import unnamed.Waiter;

/**
 * The shop's till: the products picked go on the counter's order (the table of the setting
 * retailTableId, else the first table) as lines not yet sent; "Trimite" sends them to
 * preparation, prints the bill and closes the sale with its fiscal receipt; "Tipareste" prints the
 * bill again.
 */
public class RetailTable extends BaseFrame implements LoginListener {
    private final RestLogic logic = RestLogic.getInstance();
    private final Items items = new Items(new RetailTableModel(this));
    private final Details details = new Details();
    private final JLabel total = new JLabel();
    private DeviceGroup table;
    private Order order;
    private Waiter waiter;
    private ItemSelector selector;

    /** The lines of the sale. */
    public static class Items extends ObjectTableModel {
        Items(CellModel cells) {
            super(new String[] {Messages.produs, Messages.cantitate, Messages.valoare}, MoneyFormat.columnClasses(3), cells);
        }

        public Item2 getItem(int row) {
            return (Item2) data.get(row);
        }
    }

    /** The details written on the order (its bill shows them). */
    public static class Details extends JPanel {
        public final JTextArea detaliiTextArea = new JTextArea(3, 20);

        Details() {
            super(new BorderLayout());
            add(new JScrollPane(detaliiTextArea));
        }

        public void clear() {
            detaliiTextArea.setText("");
        }
    }

    @Override
    public void doStuff() {
        int id = AppSettings3.getInstance().retailTableId;
        table = id > 0 ? logic.getTable(id) : logic.getTables().firstElement();
        waiter = unnamed.AuthManager.getInstance().current;
        setLayout(new BorderLayout());
        JPanel left = new JPanel(new BorderLayout());
        left.add(new JScrollPane(new JTable(items)), BorderLayout.CENTER);
        JPanel bottom = new JPanel(new GridLayout(0, 1));
        bottom.add(total);
        bottom.add(details);
        JButton send = new JButton(Messages.trimite);
        send.addActionListener(new RetailSendListener(this));
        bottom.add(send);
        JButton print = new JButton(Messages.tipareste);
        print.addActionListener(new RetailPrintListener(this, this));
        bottom.add(print);
        left.add(bottom, BorderLayout.SOUTH);
        add(left, BorderLayout.WEST);
        AppSettings3 config = AppSettings3.getInstance();
        selector = new ItemSelector((type, param) -> {
            if (type == 0) {
                return logic.categories.getCategories(1);
            }
            if (param instanceof CategoryItem) {
                return ProductCatalog.getInstance().getSubcategories(((CategoryItem) param).id);
            }
            if (param instanceof CategoryComboItem) {
                return ProductCatalog.getInstance().getProducts((CategoryComboItem) param);
            }
            if (param instanceof Product) {
                add((Product) param);
            }
            return null;
        }, config.columns, config.pageSize, config.cellHeight, config.cellWidth, config.sorted);
        add(selector, BorderLayout.CENTER);
    }

    @Override
    public void onLogin(Waiter user) {
        waiter = user;
    }

    // a line of the product at its list price; the counter's order is opened at the first one
    // (the last sale's, closed, stays for "Tipareste" until then)
    private void add(Product product) {
        if (order == null || order.getStatus() == 4) {
            order = logic.createOrder(table, waiter.id);
        }
        items.data.add(logic.createItemAtListPrice(product, 1, "", -1, -1, waiter.id, -1, System.currentTimeMillis(), 0));
        items.fireTableDataChanged();
        double sum = 0;
        for (Object o : items.data) {
            sum += ((Item2) o).getTotal();
        }
        setTotal(this, sum);
    }

    /** The sale is over: the lines go, the products start again from the sections. */
    @Override
    public void reset() {
        items.setRows(new Vector());
        details.clear();
        selector.reload();
    }

    public static RestLogic getLogic(RetailTable t) {
        return t.logic;
    }

    public static Items getOrderModel(RetailTable t) {
        return t.items;
    }

    public static Items getSendModel(RetailTable t) {
        return t.items;
    }

    public static Items getItemsModel(RetailTable t) {
        return t.items;
    }

    public static Order getOrder(RetailTable t) {
        return t.order;
    }

    public static DeviceGroup getTable(RetailTable t) {
        return t.table;
    }

    public static Details getDetailsPanel(RetailTable t) {
        return t.details;
    }

    public static void setTotal(RetailTable t, double value) {
        t.total.setText(Messages.total + " " + MoneyFormat.format(value));
    }

    /** The sale is paid: its fiscal receipt is printed and the order closed. */
    public static void afterSend(RetailTable t) {
        if (!t.logic.closeOrder(t.order)) {
            unnamed.Dialogs.errorDialog(t, Messages.operatieEsuata, Messages.nuPotContinua);
        }
    }
}
