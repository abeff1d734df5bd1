/*
 * A modal client form that blocks its caller until it closes. The constructor picks the company or
 * person form, fills it from the given client or from the prefill values, then shows itself. Save
 * checks the form, stores the client through AccountService, commits, and only then records
 * clientId and tells CLIENTS_CHANGED listeners. The caller reads clientId once the constructor has
 * returned.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;


import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Logger;

/**
 * Modal dialog that adds a client, or edits the one given, in the forms the ClientFlag supplies: a
 * company's when the client is one (or, for a new client, when isPJ), else a person's. After it
 * closes, clientId holds the saved client's id, or -1 when the user gave up.
 */
public final class ClientDialog extends JDialog {

    /**
     * Stays -1 on cancel and after a failed save; it is set only after the commit succeeds.
     */
    public int clientId = -1;

    private final AccountService service;
    private PersFizicaAddEditPanel fizica;
    private PersJuridicaAddEditPanel juridica;

    public ClientDialog(Frame owner, AccountService service, Client client, boolean isPJ, ClientFlag flag) {
        this(owner, service, client, isPJ, flag, null, null, null, null);
    }

    // telefonul, numele, adresa si emailul completeaza un client nou
    public ClientDialog(Frame owner, AccountService service, Client client, boolean isPJ, ClientFlag flag, String telefon, String nume,
                    String adresa, String email) {
        super(owner, Messages.client, true);
        this.service = service;
        JPanel form;
        // isPJ is consulted only for a new client; an existing client's own type chooses the form.
        if (client instanceof ClientPersJuridica || (client == null && isPJ)) {
            juridica = flag.createLegalPersonPanel();
            if (client != null) {
                juridica.setClient((ClientPersJuridica) client);
            } else {
                // The prefill values may be null when the short constructor was used.
                juridica.fill(telefon, nume, adresa, email);
            }
            form = juridica;
        } else {
            // A client that is not a ClientPersJuridica must be a ClientPersFizica, or the cast on
            // the next branch fails.
            fizica = flag.createPhysicalPersonPanel();
            if (client != null) {
                fizica.setClient((ClientPersFizica) client);
            } else {
                fizica.fill(telefon, nume, adresa, email);
            }
            form = fizica;
        }
        JButton save = new JButton(Messages.salveaza);
        save.addActionListener(e -> save());
        JButton cancel = new JButton("Renunta");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(save);
        buttons.add(cancel);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
        // Shown last because a modal setVisible(true) blocks until dispose, so everything above
        // must be ready before it.
        setVisible(true);
    }

    private void save() {
        // Exactly one of fizica and juridica is set by the constructor; check returns null when
        // the form is valid, otherwise the message to show.
        String error = fizica != null ? fizica.check() : juridica.check();
        if (error != null) {
            Dialogs.errorDialog(this, error, Messages.completatiCorectCampurile);
            return;
        }
        ConnectionPool pool = ConnectionPool.getInstance();
        try {
            // On SQLException the work is rolled back, clientId stays -1 and the dialog stays
            // open, so the user can correct the form and save again.
            int id = fizica != null ? service.saveClient(fizica.getClient()) : service.saveClient(juridica.getClient());
            pool.commit();
            clientId = id;
            // Listeners are notified after the commit, so a reload, such as the clients screen's,
            // reads the saved client.
            service.notifyListeners(AccountService.CLIENTS_CHANGED);
            dispose();
        } catch (SQLException e) {
            Logger.logException(this, e);
            pool.rollback();
            Dialogs.errorDialog(this, e.getMessage(), Messages.operatieEsuata);
        } finally {
            // The connection is released on both the success and the failure path.
            pool.releaseConnection();
        }
    }
}
