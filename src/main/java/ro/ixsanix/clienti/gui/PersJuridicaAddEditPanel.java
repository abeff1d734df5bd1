/*
 * Builds a two-column Swing form for a company and converts between it and ClientPersJuridica.
 * setClient loads a company into the fields and remembers it, and check validates the name and the
 * days field. getClient relies on check having passed. It builds a new ClientPersJuridica from the
 * field texts plus the values the form does not show (country, work point, fax, web page,
 * guarantee, agent, credit, codes, alias), taken from the remembered company or from a blank one.
 */
package ro.ixsanix.clienti.gui;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.prinezo.utils.noarch.Validators;

/**
 * The form of a company in the client dialog: a new company, or the one given to setClient. The
 * fields it does not show keep the edited company's values.
 */
public class PersJuridicaAddEditPanel extends JPanel {

    public final JTextField denumire = new JTextField(25);
    public final JTextField cui = new JTextField(25);
    public final JTextField j = new JTextField(25);
    public final JTextField adresa = new JTextField(25);
    public final JTextField oras = new JTextField(25);
    public final JTextField banca = new JTextField(25);
    public final JTextField iban = new JTextField(25);
    public final JTextField telefonFix = new JTextField(25);
    public final JTextField telefonMobil = new JTextField(25);
    public final JTextField email = new JTextField(25);
    public final JTextField persoanaContact = new JTextField(25);
    public final JTextField nrZileScadenta = new JTextField(25);
    public final JTextField observatii = new JTextField(25);

    // firma editata; una noua cand e null
    private ClientPersJuridica edited;

    /**
     * Unlike the natural-person form, the field list is fixed in the constructor and addField is
     * private, so subclasses have no hook to change it.
     */
    public PersJuridicaAddEditPanel() {
        super(new MigLayout("wrap 2", "[right][grow,fill]"));
        addField("Denumire", denumire);
        addField("CUI", cui);
        addField("Nr. Reg. Com.", j);
        addField("Adresa", adresa);
        addField("Oras", oras);
        addField("Banca", banca);
        addField("IBAN", iban);
        addField("Telefon fix", telefonFix);
        addField("Telefon mobil", telefonMobil);
        addField("Email", email);
        addField("Persoana de contact", persoanaContact);
        addField("Zile scadenta", nrZileScadenta);
        addField("Observatii", observatii);
    }

    private void addField(String label, JComponent field) {
        add(new JLabel(label));
        add(field);
    }

    // completeaza o firma noua cu ce se stie deja despre ea
    public void fill(String telefon, String nume, String adresaClient, String emailClient) {
        telefonMobil.setText(telefon);
        denumire.setText(nume);
        adresa.setText(adresaClient);
        email.setText(emailClient);
    }

    public void setClient(ClientPersJuridica client) {
        edited = client;
        denumire.setText(client.getCompanyName());
        cui.setText(client.getCui());
        j.setText(client.getJ());
        adresa.setText(client.getAddress1());
        oras.setText(client.getCity());
        banca.setText(client.getBank());
        iban.setText(client.getBankIban());
        telefonFix.setText(client.getTelefonFix());
        telefonMobil.setText(client.getTelefonMobil());
        email.setText(client.getEmail());
        persoanaContact.setText(client.getPersoanaContact());
        // The number is shown as text, so a company with 0 days shows "0" rather than an empty
        // field.
        nrZileScadenta.setText(String.valueOf(client.getNrZileScadenta()));
        observatii.setText(client.getObservatii());
    }

    // null cand campurile sunt corecte, altfel ce e gresit
    public String check() {
        if (!Validators.correctString(denumire.getText())) {
            return "Completati denumirea";
        }
        // An empty days field passes; only non-empty text that is not an integer is rejected.
        if (Validators.correctString(nrZileScadenta.getText()) && !Validators.correctInteger(nrZileScadenta.getText())) {
            return "Zilele de scadenta nu sunt un numar";
        }
        return null;
    }

    // firma cu valorile din formular; check() a trecut
    public ClientPersJuridica getClient() {
        // When nothing is being edited, a blank ClientPersJuridica provides the hidden values, so
        // idPersJuridica and idAgent come out -1.
        ClientPersJuridica old = edited != null ? edited : new ClientPersJuridica();
        // Empty text gives 0 days and "30" gives 30. Non-empty text is parsed directly, so check
        // must have accepted it first.
        int zile = Validators.correctString(nrZileScadenta.getText()) ? Integer.parseInt(nrZileScadenta.getText()) : 0;
        // fax and paginaWeb are copied from the old company rather than read from a form field,
        // and lastUpdated is passed as null.
        ClientPersJuridica client = new ClientPersJuridica(old.getId(), old.getIdPersJuridica(), denumire.getText(), cui.getText(), j.getText(),
                        adresa.getText(), oras.getText(), banca.getText(), iban.getText(), old.getIdCountry(), old.getPunctDeLucru(),
                        telefonFix.getText(), old.getFax(), telefonMobil.getText(), email.getText(), old.getPaginaWeb(), persoanaContact.getText(),
                        old.getGarantie(), old.getIdAgent(), observatii.getText(), zile, old.getCredit(), old.getCodFurnizor(), old.getCodClient(),
                        old.getAnaliticFurnizor(), old.getAnaliticClient(), old.getAlias(), null);
        return client;
    }
}
