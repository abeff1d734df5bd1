/*
 * The clients screen. doStuff builds the combo and buttons and subscribes reloader to
 * CLIENTS_CHANGED; deactivate unsubscribes it. reload rebuilds the combo whenever clients change,
 * and showClient fills the details area for an id.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ro.ixsanix.utils.Client;

/**
 * The clients screen: the clients in a combo (first entry: all of them), the chosen one's details,
 * and the buttons that add a client or edit the chosen one.
 */
public class ClientsPanel extends BaseFrame {

    public JComboBox clienti;
    private final JTextArea details = new JTextArea(12, 40);
    /**
     * Kept in a field so deactivate passes removeObjectListener the same object that doStuff
     * registered.
     */
    private final ObjectListener reloader = o -> reload();

    @Override
    public void doStuff() {
        setLayout(new BorderLayout());
        clienti = new JComboBox();
        reload();
        clienti.addActionListener(new ClientChangeListener(this));
        ClientFlag flag = new ClientPanelFactoryImpl();
        JButton add = new JButton(Messages.adauga);
        add.addActionListener(new ClientAddListener(this, flag));
        JButton edit = new JButton(Messages.modifica);
        edit.addActionListener(new ClientEditListener(this, flag));
        JPanel top = new JPanel();
        top.add(new JLabel(Messages.client));
        top.add(clienti);
        top.add(add);
        top.add(edit);
        add(top, BorderLayout.NORTH);
        details.setEditable(false);
        add(new JScrollPane(details), BorderLayout.CENTER);
        // Subscribed after clienti exists, because reload reads it.
        AccountService.getInstance().addObjectListener(reloader, AccountService.CLIENTS_CHANGED);
    }

    @Override
    public void deactivate() {
        AccountService.getInstance().removeObjectListener(reloader);
    }

    // reincarca clientii, pastrand alegerea
    private void reload() {
        // The old selection is looked up in the new model. A non-editable JComboBox ignores an
        // item it does not contain, so a removed client leaves the first entry selected.
        Object selected = clienti.getSelectedItem();
        Vector items = new Vector();
        // Entry 0 is a String, not a Client, so any code that reads the selection must allow for
        // it.
        items.add("Toti clientii");
        items.addAll(AccountService.getInstance().getClients());
        clienti.setModel(new DefaultComboBoxModel(items));
        if (selected != null) {
            clienti.setSelectedItem(selected);
        }
    }

    // detaliile clientului cu acest id; -1 goleste
    public void showClient(int clientId) {
        // A null lookup result clears the area the same way -1 does.
        Client c = clientId == -1 ? null : AccountService.getInstance().getClient(clientId);
        if (c == null) {
            details.setText("");
            return;
        }
        // Null fields show as empty text, and addresses are joined with "; ", so "A" and "B" give
        // "A; B".
        details.setText(c + "\nTelefon mobil: " + text(c.getTelefonMobil()) + "\nTelefon fix: " + text(c.getTelefonFix()) + "\nEmail: "
                        + text(c.getEmail()) + "\nAdresa: " + String.join("; ", c.getAdrese()) + "\nOras: " + text(c.getCity())
                        + "\nObservatii: " + text(c.getObservatii()));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
