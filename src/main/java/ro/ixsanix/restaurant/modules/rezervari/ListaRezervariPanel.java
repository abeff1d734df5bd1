/*
 * Lists room reservations with their meals, and lets the user book a room, check in a reservation
 * or delete one. doStuff builds the table, the form and the buttons, fills the room, client and
 * meal combos, sets default dates and ends with refresh. refresh rebuilds the client map and
 * reloads the reservations and their meals; the table renderer reads both when painting. book
 * validates the form, asks RoomManager for an overlapping stay in the room, and only then adds the
 * reservation. checkIn and delete work on the selected row, and every action ends with refresh.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import unnamed.Dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import mseries.ui.MDateEntryField;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Validators;

import unnamed.AccountService;
import unnamed.AuthManager;
import unnamed.BaseFrame;
import unnamed.CellModel;
import unnamed.DeviceGroup;
import unnamed.MealReservation;
import unnamed.Messages;
import unnamed.MoneyFormat;
import unnamed.ObjectTableModel;
import unnamed.RoomManager;
import unnamed.RoomStay;
import unnamed.TimeUtils;

/**
 * The reservations tab: the new reservations (room, guest, dates, persons, rate, meals), a form
 * that books a room free in those days (arrival at 14:00, departure at 12:00), and the check-in or
 * the deletion of the reservation picked in the list.
 */
public class ListaRezervariPanel extends BaseFrame {

    /**
     * Used only after a check-in, to redraw its rooms panel.
     */
    private final RezervariPanel owner;
    /**
     * Every error and confirmation dialog is anchored to this component.
     */
    private final Component parent;
    private final RoomManager rooms = RoomManager.getInstance();
    private final RestLogic logic = RestLogic.getInstance();
    /**
     * Filled with logic.getTables(); book casts the selection to DeviceGroup.
     */
    final JComboBox camera = new JComboBox();
    final JComboBox client = new JComboBox();
    /**
     * The first item is the string "Fara masa" and the rest are Products. book sends meal id -1
     * for anything that is not a Product.
     */
    final JComboBox masa = new JComboBox();
    final MDateEntryField sosire = new MDateEntryField();
    final MDateEntryField plecare = new MDateEntryField();
    final JTextField persoane = new JTextField("1", 3);
    final JTextField tarif = new JTextField(6);
    ObjectTableModel tm;
    JTable table;
    /**
     * Meals keyed by reservation id. The whole map is replaced on each refresh.
     */
    private Map<Integer, Vector<MealReservation>> meals = new Hashtable<Integer, Vector<MealReservation>>();
    private final Map<Integer, Client> clients = new Hashtable<Integer, Client>();

    public ListaRezervariPanel(RezervariPanel owner, Component parent) {
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void doStuff() {
        setLayout(new BorderLayout());
        tm = new ObjectTableModel(new String[] {"Camera", "Client", "Sosire", "Plecare", "Persoane", "Tarif", "Mese"},
                MoneyFormat.columnClasses(7), new CellModel() {
                    @Override
                    public Object getValueAt(int row, int column, Vector data) {
                        RoomStay s = (RoomStay) data.elementAt(row);
                        switch (column) {
                        case 0:
                            return s.roomName;
                        case 1:
                            return String.valueOf(clients.get(s.idClient));
                        case 2:
                            return Formatters.DATE_AND_TIME_FORMAT.format(s.start);
                        case 3:
                            return Formatters.DATE_AND_TIME_FORMAT.format(s.stop);
                        case 4:
                            return String.valueOf(s.guestCount);
                        case 5:
                            return MoneyFormat.format(s.rate);
                        default:
                            StringBuilder text = new StringBuilder();
                            // A reservation with no entry in the map shows an empty cell. Meals
                            // are joined as "label x persons" with ", " between them, e.g. "A x 2,
                            // B x 1".
                            for (MealReservation m : meals.getOrDefault(s.id, new Vector<MealReservation>())) {
                                text.append(text.length() > 0 ? ", " : "").append(m.productLabel).append(" x ").append(m.persons);
                            }
                            return text.toString();
                        }
                    }

                    @Override
                    public boolean isCellEditable(int row, int column) {
                        return false;
                    }

                    @Override
                    public void setValueAt(Object value, int row, int column, Vector data) {
                    }
                });
        table = new JTable(tm);
        JPanel form = new JPanel(new FlowLayout(FlowLayout.LEFT));
        Component[] fields = {new JLabel("Camera"), camera, new JLabel("Client"), client, new JLabel("Sosire"), sosire,
                new JLabel("Plecare"), plecare, new JLabel("Persoane"), persoane, new JLabel("Tarif"), tarif,
                new JLabel("Masa"), masa};
        for (Component c : fields) {
            form.add(c);
        }
        sosire.setColumns(8);
        plecare.setColumns(8);
        JPanel actions = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton book = new JButton("Rezerva");
        book.addActionListener(e -> book());
        JButton checkIn = new JButton("Cazare");
        checkIn.addActionListener(e -> checkIn());
        JButton delete = new JButton(Messages.sterge);
        delete.addActionListener(e -> delete());
        actions.add(book);
        actions.add(checkIn);
        actions.add(delete);
        add(form, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(actions, BorderLayout.SOUTH);
        Dialogs.replaceItemsForCombo(camera, logic.getTables(), false);
        Dialogs.replaceItemsForCombo(client, AccountService.getInstance().getClients(), false);
        masa.addItem("Fara masa");
        for (Product p : logic.getProducts(false)) {
            masa.addItem(p);
        }
        sosire.setValue(new Date());
        plecare.setValue(TimeUtils.offsetDate(new Date(), 24 * 60));
        // This must come after tm is created, since refresh sets its rows.
        refresh();
    }

    @Override
    public void refresh() {
        clients.clear();
        for (Client c : AccountService.getInstance().getClients()) {
            clients.put(c.getId(), c);
        }
        Vector<RoomStay> rows = rooms.getReservations(2);
        // The ids are gathered so that the meals of all listed reservations load in a single
        // getMeals call.
        Vector<Integer> ids = new Vector<Integer>();
        for (RoomStay s : rows) {
            ids.add(s.id);
        }
        meals = rooms.getMeals(ids);
        tm.setRows(rows);
    }

    private void book() {
        DeviceGroup room = (DeviceGroup) camera.getSelectedItem();
        Client guest = (Client) client.getSelectedItem();
        // Either combo may have no selection, for example when no rooms or clients exist.
        if (room == null || guest == null) {
            Dialogs.errorDialog(parent, "Alegeti camera si clientul", Messages.nuPotContinua);
            return;
        }
        Timestamp start, stop;
        try {
            // Arrival is fixed at 14:00 on its day and departure at 12:00 on its day. Arrival
            // 01.03 with departure 02.03 gives 01.03 14:00 to 02.03 12:00. Arrival and departure
            // on the same day give 14:00 to 12:00, which the next check rejects.
            start = new Timestamp(TimeUtils.parseTimeOn(sosire.getValue(), "14:00").getTime());
            stop = new Timestamp(TimeUtils.parseTimeOn(plecare.getValue(), "12:00").getTime());
        } catch (java.text.ParseException e) {
            Dialogs.errorDialog(parent, "Data gresita (zz.ll.aaaa)", Messages.nuPotContinua);
            return;
        }
        // The integer and double checks guard the parseInt and parseDouble calls below.
        if (!stop.after(start) || !Validators.correctInteger(persoane.getText()) || !Validators.correctDouble(tarif.getText())) {
            Dialogs.errorDialog(parent, "Plecarea trebuie sa fie dupa sosire, persoanele si tariful numere",
                    Messages.nuPotContinua);
            return;
        }
        // The room is checked for an overlapping stay before anything is written, and the clashing
        // stay's dates are shown to the user.
        RoomStay busy = rooms.findConflict(start, stop, room.id);
        if (busy != null) {
            Dialogs.errorDialog(parent, "Camera este ocupata intre " + Formatters.DATE_AND_TIME_FORMAT.format(busy.start)
                    + " si " + Formatters.DATE_AND_TIME_FORMAT.format(busy.stop), Messages.nuPotContinua);
            return;
        }
        RoomStay stay = new RoomStay();
        stay.idTable = room.id;
        stay.idClient = guest.getId();
        stay.start = start;
        stay.stop = stop;
        stay.guestCount = Integer.parseInt(persoane.getText().trim());
        stay.rate = Double.parseDouble(tarif.getText().trim());
        stay.details = "";
        int meal = masa.getSelectedItem() instanceof Product ? ((Product) masa.getSelectedItem()).getId() : -1;
        // The table is refreshed whether or not the insert succeeded.
        if (!rooms.addReservation(stay, meal)) {
            Dialogs.errorDialog(parent, Messages.operatieEsuata, Messages.nuPotContinua);
        }
        refresh();
    }

    /**
     * Returns null, after telling the user, when no row is selected; every caller must check for
     * null.
     */
    private RoomStay selected() {
        int row = table.getSelectedRow();
        if (row < 0) {
            Dialogs.errorDialog(parent, "Alegeti o rezervare", Messages.nuPotContinua);
            return null;
        }
        return (RoomStay) tm.getRow(row);
    }

    private void checkIn() {
        RoomStay stay = selected();
        if (stay == null) {
            return;
        }
        // With nobody logged in, the check-in is recorded for user id 0.
        int user = AuthManager.getInstance().current == null ? 0 : AuthManager.getInstance().current.id;
        if (!rooms.checkIn(stay, logic.getTable(stay.idTable), user)) {
            Dialogs.errorDialog(parent, Messages.operatieEsuata, Messages.nuPotContinua);
        }
        refresh();
        // The owner's rooms view is redrawn so the check-in shows there too.
        owner.camerePanel.showTables();
    }

    private void delete() {
        RoomStay stay = selected();
        // Nothing is deleted unless a row is selected and the user confirms.
        if (stay != null && Dialogs.confirmDialog(parent, "Stergem rezervarea camerei " + stay.roomName + "?",
                Messages.confirmare)) {
            rooms.deleteReservation(stay.id);
            refresh();
        }
    }
}
