/*
 * Shows the rooms taken in a chosen day range and the rooms' sales, each in its own read-only
 * table, with the sales total in a label. doStuff builds the filter bar, the two table models and
 * their column renderers. The renderers look up guest names in the clients map. refresh runs on
 * the show button: it turns the two date fields into a timestamp range, rebuilds the clients map,
 * then reloads both tables from RoomManager and sums the sale amounts. refresh uses the models
 * that doStuff creates, so doStuff must run first.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import mseries.ui.MDateEntryField;

import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Formatters;

import unnamed.AccountService;
import unnamed.BaseFrame;
import unnamed.CellModel;
import unnamed.Messages;
import unnamed.MoneyFormat;
import unnamed.ObjectTableModel;
import unnamed.RoomBooking;
import unnamed.RoomManager;
import unnamed.RoomSale;
import unnamed.TimeUtils;

/**
 * The stays report ("Cazari"): the rooms taken in a period with their guests, and the rooms'
 * sales, either paid in the period by payment ("Pe incasari") or still unpaid, with their total.
 */
public class CazariReport extends BaseFrame {

    final MDateEntryField from = new MDateEntryField();
    final MDateEntryField to = new MDateEntryField();
    final JCheckBox byPayments = new JCheckBox("Pe incasari");
    final JLabel total = new JLabel();
    ObjectTableModel stays;
    ObjectTableModel sales;
    /**
     * Client by id, used only by the renderers to show a guest name. A guest id missing from the
     * map renders as the text "null", because String.valueOf receives a null Client.
     */
    private final Map<Integer, Client> clients = new Hashtable<Integer, Client>();

    public CazariReport() {
        setName("Cazari");
    }

    @Override
    public void doStuff() {
        setLayout(new BorderLayout());
        stays = new ObjectTableModel(new String[] {"Camera", "Client", "Sosire", "Plecare", "Tarif"},
                MoneyFormat.columnClasses(5), new Cells() {
                    @Override
                    public Object getValueAt(int row, int column, Vector data) {
                        RoomBooking b = (RoomBooking) data.elementAt(row);
                        // Column 0 is the room, 1 the guest, 2 and 3 the arrival and departure,
                        // and any higher index the formatted rate.
                        return column == 0 ? b.roomName : column == 1 ? String.valueOf(clients.get(b.idClient))
                                : column == 2 ? Formatters.DATE_AND_TIME_FORMAT.format(b.start)
                                : column == 3 ? Formatters.DATE_AND_TIME_FORMAT.format(b.stop) : MoneyFormat.format(b.rate);
                    }
                });
        sales = new ObjectTableModel(new String[] {"Camera", "Client", "Produs", "Cota TVA", "Suma", "Incasat", "Tip plata"},
                MoneyFormat.columnClasses(7), new Cells() {
                    @Override
                    public Object getValueAt(int row, int column, Vector data) {
                        RoomSale s = (RoomSale) data.elementAt(row);
                        // An unpaid sale has no payment date or type, so columns 5 and 6 show an
                        // empty string instead of failing on null.
                        return column == 0 ? s.roomName : column == 1 ? String.valueOf(clients.get(s.idGuest))
                                : column == 2 ? s.productName : column == 3 ? MoneyFormat.format(s.vatRate)
                                : column == 4 ? MoneyFormat.format(s.amount)
                                : column == 5 ? (s.paymentDate == null ? "" : Formatters.DATE_AND_TIME_FORMAT.format(s.paymentDate))
                                : s.paymentType == null ? "" : s.paymentType;
                    }
                });
        JPanel filters = new JPanel(new FlowLayout(FlowLayout.LEFT));
        from.setColumns(8);
        to.setColumns(8);
        from.setValue(new Date());
        // This is the same offset that refresh adds to reach the end of the last day, so the
        // default range is today and tomorrow.
        to.setValue(TimeUtils.offsetDate(new Date(), 24 * 60));
        JButton show = new JButton("Afiseaza");
        show.addActionListener(e -> refresh());
        filters.add(new JLabel("De la"));
        filters.add(from);
        filters.add(new JLabel("Pana la"));
        filters.add(to);
        filters.add(byPayments);
        filters.add(show);
        filters.add(total);
        JPanel tables = new JPanel(new GridLayout(2, 1));
        tables.add(new JScrollPane(new JTable(stays)));
        tables.add(new JScrollPane(new JTable(sales)));
        add(filters, BorderLayout.NORTH);
        add(tables, BorderLayout.CENTER);
    }

    /** The period's stays and sales, from the start of the first day to the end of the last. */
    @Override
    public void refresh() {
        Timestamp start, stop;
        try {
            // For from = 01.03 and to = 02.03, start is 01.03 00:00 and stop is 03.03 00:00, so
            // the whole of the last day is included. A field that does not parse as a date raises
            // ParseException; the dialog is shown and nothing is reloaded.
            start = new Timestamp(TimeUtils.startOfDay(from.getValue()).getTime());
            stop = new Timestamp(TimeUtils.offsetDate(TimeUtils.startOfDay(to.getValue()), 24 * 60).getTime());
        } catch (java.text.ParseException e) {
            unnamed.Dialogs.errorDialog(this, "Data gresita (zz.ll.aaaa)", Messages.nuPotContinua);
            return;
        }
        // The map is cleared before it is refilled so that clients removed since the last refresh
        // no longer resolve.
        clients.clear();
        for (Client c : AccountService.getInstance().getClients()) {
            clients.put(c.getId(), c);
        }
        RoomManager rooms = RoomManager.getInstance();
        stays.setRows(rooms.getBookings(start, stop));
        // The checkbox state at the moment of the click decides which sales are returned.
        Vector<RoomSale> rows = rooms.getSales(start, stop, byPayments.isSelected());
        // The total is summed from the raw amounts before any formatting, so rounding happens
        // once, on display; an empty result shows 0.
        double sum = 0;
        for (RoomSale s : rows) {
            sum += s.amount;
        }
        sales.setRows(rows);
        total.setText(Messages.total + " " + MoneyFormat.format(sum));
    }

    /**
     * Shared base for both renderers. It makes every cell read-only, and setValueAt ignores edits.
     */
    private abstract static class Cells implements CellModel {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        @Override
        public void setValueAt(Object value, int row, int column, Vector data) {
        }
    }
}
