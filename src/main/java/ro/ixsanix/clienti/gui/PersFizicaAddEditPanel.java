/*
 * Builds a two-column Swing form for a natural person and converts between it and
 * ClientPersFizica. setClient loads an existing person into the fields and remembers that person.
 * check validates the text. getClient expects check to have returned null, and builds a new
 * ClientPersFizica from the field texts plus the ids, country and name day copied from the
 * remembered person or from a blank one. Subclasses choose which fields appear by overriding
 * addFields.
 */
package ro.ixsanix.clienti.gui;

import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Validators;

/**
 * The form of a natural person in the client dialog: a new person, or the one given to setClient.
 * The fields it does not show keep the edited person's values.
 */
public class PersFizicaAddEditPanel extends JPanel {

    /**
     * The fields are public and created before addFields runs, so an override can place any subset
     * of them. A field left off the panel still feeds getClient with its text, which stays empty
     * unless fill or setClient wrote to it.
     */
    public final JTextField nume = new JTextField(25);
    public final JTextField prenume = new JTextField(25);
    public final JTextField telefonMobil = new JTextField(25);
    public final JTextField telefonFix = new JTextField(25);
    public final JTextField fax = new JTextField(25);
    public final JTextField email = new JTextField(25);
    public final JTextField paginaWeb = new JTextField(25);
    public final JTextField adresa = new JTextField(25);
    public final JTextField oras = new JTextField(25);
    public final JTextField loculNasterii = new JTextField(25);
    public final JTextField cetatenie = new JTextField(25);
    public final JTextField nationalitate = new JTextField(25);
    // zz-ll-aaaa
    public final JTextField dataNasterii = new JTextField(25);
    public final JTextField observatii = new JTextField(25);

    // persoana editata; una noua cand e null
    private ClientPersFizica edited;

    /**
     * addFields is called from this constructor, so an override runs before the subclass's own
     * field initializers and must use only the fields declared here.
     */
    public PersFizicaAddEditPanel() {
        super(new MigLayout("wrap 2", "[right][grow,fill]"));
        addFields();
    }

    protected void addFields() {
        addField("Nume", nume);
        addField("Prenume", prenume);
        addField("Telefon mobil", telefonMobil);
        addField("Telefon fix", telefonFix);
        addField("Fax", fax);
        addField("Email", email);
        addField("Pagina web", paginaWeb);
        addField("Adresa", adresa);
        addField("Oras", oras);
        addField("Locul nasterii", loculNasterii);
        addField("Cetatenie", cetatenie);
        addField("Nationalitate", nationalitate);
        addField("Data nasterii (zz-ll-aaaa)", dataNasterii);
        addField("Observatii", observatii);
    }

    protected final void addField(String label, JComponent field) {
        add(new JLabel(label));
        add(field);
    }

    // completeaza un client nou cu ce se stie deja despre el
    public void fill(String telefon, String numeClient, String adresaClient, String emailClient) {
        telefonMobil.setText(telefon);
        nume.setText(numeClient);
        adresa.setText(adresaClient);
        email.setText(emailClient);
    }

    public void setClient(ClientPersFizica client) {
        edited = client;
        nume.setText(client.getLastname());
        prenume.setText(client.getFirstname());
        telefonMobil.setText(client.getTelefonMobil());
        telefonFix.setText(client.getTelefonFix());
        fax.setText(client.getFax());
        email.setText(client.getEmail());
        paginaWeb.setText(client.getPaginaWeb());
        adresa.setText(client.getAddress1());
        oras.setText(client.getCity());
        loculNasterii.setText(client.getLoculNasterii());
        cetatenie.setText(client.getCetatenie());
        nationalitate.setText(client.getNationalitate());
        // A null birth date shows as an empty field, which check and getClient both read as no
        // date.
        dataNasterii.setText(client.getDataNasterii() == null ? "" : Formatters.DATE_FORMAT_RO.format(client.getDataNasterii()));
        observatii.setText(client.getObservatii());
    }

    // null cand campurile sunt corecte, altfel ce e gresit
    public String check() {
        if (!Validators.correctString(nume.getText())) {
            return "Completati numele";
        }
        // An empty date is allowed; only non-empty text that does not match DATE_FORMAT_RO is
        // rejected.
        if (Validators.correctString(dataNasterii.getText()) && !Validators.correctDate(dataNasterii.getText(), Formatters.DATE_FORMAT_RO)) {
            return "Data nasterii nu este corecta";
        }
        return null;
    }

    // persoana cu valorile din formular; check() a trecut
    public ClientPersFizica getClient() {
        java.sql.Date nastere = null;
        if (Validators.correctString(dataNasterii.getText())) {
            try {
                // getClient expects check to have accepted the date, so a parse failure here is
                // rethrown as an unchecked IllegalStateException.
                nastere = new java.sql.Date(Formatters.DATE_FORMAT_RO.parse(dataNasterii.getText()).getTime());
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        // With no edited person, a blank ClientPersFizica supplies the values the form does not
        // edit. In that case idPersFizica and idPersJuridica come out -1, and the card and
        // passport ids 0.
        ClientPersFizica old = edited != null ? edited : new ClientPersFizica();
        // lastUpdated is passed as null, so the result never carries the edited person's update
        // time. The name day and notes are set after construction because the constructor takes
        // neither.
        ClientPersFizica client = new ClientPersFizica(old.getId(), old.getIdPersFizica(), old.getIdBuletin(), old.getIdPassport(),
                        prenume.getText(), nume.getText(), oras.getText(), adresa.getText(), old.getIdCountry(), old.getIdPersJuridica(),
                        telefonFix.getText(), fax.getText(), telefonMobil.getText(), email.getText(), paginaWeb.getText(),
                        loculNasterii.getText(), cetatenie.getText(), nationalitate.getText(), nastere, null);
        client.setDataNumelui(old.getDataNumelui());
        client.setObservatii(observatii.getText());
        return client;
    }
}
