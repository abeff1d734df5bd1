/*
 * Holds one order's screen state: the shared RestLogic and settings, the current table and order,
 * and a table model of the order's lines. refresh reloads the lines from the database for the
 * current order, or clears them when there is none. Lines renders each Item2 as four read-only
 * text cells, ending with a delete marker and a selection marker.
 */
package unnamed;

import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;

/**
 * An order on screen: the table, its order and the order's lines. The order screens (OrderScreen,
 * BaseOrderPanel) build on it.
 */
public class OrderWindow extends BaseFrame {
    public RestLogic logic = RestLogic.getInstance();
    public AppSettings3 config = AppSettings3.getInstance();
    public Order order;
    public DeviceGroup table;
    public final Lines orderTm = new Lines();

    /** Shows the order's lines as they are saved. */
    @Override
    public void refresh() {
        // An OrderQuery is handed to the query as the matcher that decides which sales share a
        // line.
        orderTm.display(order == null ? new Vector() : logic.queryOrder(order.getId(), true, -1, new OrderQuery()));
    }

    /**
     * The lines of an order: serving, product (quantity, name, preparation, value), delete, select.
     */
    public static class Lines extends ObjectTableModel {
        public Lines() {
            super(new String[] {Messages.servire, Messages.produs, "", ""}, MoneyFormat.columnClasses(4), new CellModel() {
                public Object getValueAt(int row, int column, Vector rows) {
                    Item2 item = (Item2) rows.get(row);
                    switch (column) {
                        case 0:
                            // A serving of 0 or below shows blank; serving 2 shows "2".
                            return item.servingId > 0 ? String.valueOf(item.servingId) : "";
                        case 1:
                            String prep = item.preparation == null || item.preparation.length() == 0 ? "" : " (" + item.preparation + ")";
                            // For example, quantity text "2", product Coffee and preparation
                            // "decaf" give "2 x Coffee (decaf)", two spaces, then the formatted
                            // total.
                            return item.getQuantityText() + " x " + item.productName + prep + "  " + MoneyFormat.format(item.getTotal());
                        case 2:
                            // Column 2 always shows "X" as the delete marker, and the last column
                            // shows "*" only on selected lines.
                            return "X";
                        default:
                            return item.selected ? "*" : "";
                    }
                }

                public boolean isCellEditable(int row, int column) {
                    return false;
                }

                public void setValueAt(Object value, int row, int column, Vector rows) {
                }
            });
        }

        public Item2 getItem(int row) {
            // Casts the stored row to Item2; an index out of range throws.
            return (Item2) data.get(row);
        }

        public void display(Vector lines) {
            setRows(lines);
        }
    }
}
