package ro.ixsanix.clienti.gui;

/**
 * The short form of a natural person: name, phone, address and notes.
 */
public class PersFizicaAddEditPanelShort extends PersFizicaAddEditPanel {

    /**
     * Runs from the base constructor. The fields left out are still filled by setClient, so an
     * edit keeps their values.
     */
    @Override
    protected void addFields() {
        addField("Nume", nume);
        addField("Prenume", prenume);
        addField("Telefon mobil", telefonMobil);
        addField("Adresa", adresa);
        addField("Observatii", observatii);
    }
}
