package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ro.ixsanix.utils.Client;

/**
 * Modal dialog in which the user looks a client up by phone or name and picks him, and one of his
 * addresses; or asks to edit the picked client (mustEdit) or to add a new one (mustAdd). After it
 * closes, panel.selected is the picked client's id, -1 when none.
 */
public final class ClientChooser extends JDialog {

    /**
     * The search field, the clients found and the choice made.
     */
    public static final class ChooserPanel extends JPanel {
        /**
         * Stays -1 after Renunta, closing the window or Client nou; only choose sets it.
         */
        public int selected = -1;
        public Client selectedClient;
        /**
         * Set only by Client nou; selected then stays -1.
         */
        public boolean mustAdd;
        /**
         * True when Modifica made the choice, false when Alege did.
         */
        public boolean mustEdit;
        // telefonul sau numele cautat
        public final JTextField telefon = new JTextField(20);
        final DefaultListModel<Client> found = new DefaultListModel<Client>();
        final JList<Client> clients = new JList<Client>(found);
        final JComboBox<String> adrese = new JComboBox<String>();

        ChooserPanel() {
            super(new BorderLayout());
            JPanel search = new JPanel();
            search.add(new JLabel("Telefon / nume"));
            search.add(telefon);
            add(search, BorderLayout.NORTH);
            add(new JScrollPane(clients), BorderLayout.CENTER);
            add(adrese, BorderLayout.SOUTH);
        }
    }

    public final ChooserPanel panel = new ChooserPanel();
    private final Vector<Client> all;

    public ClientChooser(Frame owner) {
        this(owner, "");
    }

    // cauta de la inceput dupa telefonul dat (de ex. al apelantului)
    public ClientChooser(Frame owner, String telefon) {
        super(owner, Messages.alegetiUnClient, true);
        // Read once: clients added while the dialog is open do not appear.
        all = AccountService.getInstance().getClients();
        // Added before the first search, so a single match selected there already fills the
        // addresses.
        panel.clients.addListSelectionListener(e -> showAddresses());
        // Set before the document listener is added, so this text is searched only once, by the
        // call below.
        panel.telefon.setText(telefon);
        search();
        panel.telefon.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                search();
            }

            public void removeUpdate(DocumentEvent e) {
                search();
            }

            public void changedUpdate(DocumentEvent e) {
                search();
            }
        });

        JButton choose = new JButton("Alege");
        choose.addActionListener(e -> choose(false));
        JButton edit = new JButton(Messages.modifica);
        edit.addActionListener(e -> choose(true));
        JButton add = new JButton("Client nou");
        add.addActionListener(e -> {
            panel.mustAdd = true;
            dispose();
        });
        JButton cancel = new JButton("Renunta");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(choose);
        buttons.add(edit);
        buttons.add(add);
        buttons.add(cancel);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(500, 400);
        setLocationRelativeTo(owner);
        // Modal: setVisible blocks until dispose, so the panel's fields are final when the
        // constructor returns.
        setVisible(true);
    }

    // clientii al caror nume sau telefon contine textul cautat
    private void search() {
        // An empty text matches every client.
        String text = panel.telefon.getText().trim().toLowerCase();
        panel.found.clear();
        for (Client c : all) {
            // Matches the client's text, mobile or landline; a null phone simply does not match.
            if (c.toString().toLowerCase().contains(text) || contains(c.getTelefonMobil(), text) || contains(c.getTelefonFix(), text)) {
                panel.found.addElement(c);
            }
        }
        // A single match is selected, so Alege works without a click.
        if (panel.found.size() == 1) {
            panel.clients.setSelectedIndex(0);
        }
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase().contains(text);
    }

    private void showAddresses() {
        // Cleared first, so an empty selection leaves no stale addresses.
        panel.adrese.removeAllItems();
        Client c = panel.clients.getSelectedValue();
        if (c != null) {
            // getAdrese must not be null: it is iterated directly.
            for (String adresa : c.getAdrese()) {
                panel.adrese.addItem(adresa);
            }
        }
    }

    private void choose(boolean edit) {
        Client c = panel.clients.getSelectedValue();
        // With no client selected Alege and Modifica do nothing and the dialog stays open.
        if (c == null) {
            return;
        }
        panel.selectedClient = c;
        panel.selected = c.getId();
        panel.mustEdit = edit;
        dispose();
    }

    // adresa aleasa pentru clientul ales, "" cand nu are
    public String getAddress() {
        Object adresa = panel.adrese.getSelectedItem();
        return adresa == null ? "" : adresa.toString();
    }
}
