/*
 * Builds the one text cell of each row in the delivery desk's order list from the Order in that
 * row, looking the client up through AccountService. Cells are read-only and edits are dropped.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Order;
import ro.prinezo.utils.noarch.Formatters;

/**
 * A row of the desk's order list: id, start (delivery) time, client and address.
 */
public final class OrderRowFormatter implements CellModel {
    private LivrariMainPanel owner;

    public OrderRowFormatter(LivrariMainPanel owner) {
        this.owner = owner;
    }

    @Override
    public final Object getValueAt(int row, int column, Vector data) {
        Order order = (Order) data.get(row);
        // The id and the start time, formatted by Formatters.TIME_FORMAT, always lead; for order
        // 12 the text starts with "12 - " and then the time.
        String text = order.getId() + " - " + Formatters.TIME_FORMAT.format(new Date(order.getStartTime()));
        Client client = AccountService.getInstance().getClient(order.getIdClient());
        // When no client is found for the id, nothing is added, and the address is appended only
        // when it is set, so a row may show just the id and time.
        if (client != null) {
            text += " " + client;
        }
        if (order.getAdresaLivrare() != null) {
            text += " " + order.getAdresaLivrare();
        }
        return text;
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public final void setValueAt(Object value, int row, int column, Vector data) {
    }
}
