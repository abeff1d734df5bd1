/*
 * Joins two tabs: a list of production entries and the AddProductiePanel form, which is shown
 * first. The list is an anonymous AbstractListPanel whose rows come from the form's own logic, so
 * both tabs read one source. ProductionSelectListener gets this panel and reaches the form and the
 * tabs through the static accessors. The list is reloaded each time its tab is selected.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ro.ixsanix.utils.gui.table.AbstractListPanel;

import unnamed.BaseFrame;
import unnamed.CellModel;
import unnamed.Messages;
import unnamed.MoneyFormat;
import unnamed.ObjectTableModel;
import unnamed.ProductionItem;
import unnamed.ProductionSelectListener;
import unnamed.TimeUtils;

/**
 * The production screen: the list of the production entries and the entry form
 * (AddProductiePanel); a click on an entry opens it in the form.
 */
public class ProductiePanel extends BaseFrame {

    private JTabbedPane tabs;
    private AddProductiePanel productionList;
    private AbstractListPanel entries;

    @Override
    public void doStuff() {
        productionList = new AddProductiePanel();
        // The user log is handed to the form before it is loaded.
        productionList.userLogInterface = userLogInterface;
        productionList.loadForEdit(null);
        entries = new AbstractListPanel() {
            @Override
            public ObjectTableModel createTableModel() {
                return new ObjectTableModel(new String[] {"Nr", Messages.data, "Valoare la vanzare"},
                        MoneyFormat.columnClasses(3), new CellModel() {
                            @Override
                            public Object getValueAt(int row, int column, Vector data) {
                                ProductionItem p = (ProductionItem) data.elementAt(row);
                                // Column 0 shows the id, column 1 the local date followed by the
                                // formatted time, and any other column the total through
                                // MoneyFormat.
                                return column == 0 ? String.valueOf(p.id)
                                        : column == 1 ? p.date.toLocalDateTime().toLocalDate() + " " + TimeUtils.formatTime(p.date)
                                        : MoneyFormat.format(p.total);
                            }

                            @Override
                            public boolean isCellEditable(int row, int column) {
                                // Read-only, so setValueAt never receives an edit and can stay
                                // empty.
                                return false;
                            }

                            @Override
                            public void setValueAt(Object value, int row, int column, Vector data) {
                            }
                        });
            }

            @Override
            public JPanel createFooterPanel() {
                // A null footer leaves the list with no form below it.
                return null;
            }

            @Override
            public Vector loadRows() {
                return productionList.logic.getProductions();
            }
        };
        // The UI is built only after the anonymous class defines the model and the row source it
        // uses.
        entries.buildUI(false);
        entries.action = new ProductionSelectListener(this);
        tabs = new JTabbedPane();
        tabs.add("Productii", entries);
        tabs.add("Productie", productionList);
        // The form opens first even though the list tab was added before it.
        tabs.setSelectedComponent(productionList);
        tabs.addChangeListener(e -> {
            // Reloads only when the list tab becomes selected, so entries saved in the form appear
            // the next time the list is opened.
            if (tabs.getSelectedComponent() == entries) {
                entries.refreshData();
            }
        });
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    public static AddProductiePanel getProductionList(ProductiePanel panel) {
        return panel.productionList;
    }

    public static JTabbedPane getTabs(ProductiePanel panel) {
        return panel.tabs;
    }
}
