/*
 * Client bean on top of DaoBean. It has no constructor, so it is filled through setters after
 * default construction, with the id inherited. Only some fields have getters, and toString joins
 * the id, name and cui.
 */
package ro.prinezo.android.foodtablet.dao;

/**
 * A client (a company, or a card holder) as the tablet keeps it.
 */
public class Clients extends DaoBean {

    private String nume;
    /**
     * card, nrZileScadenta, iban, cod_unic, societate and societateaNoastra can only be written
     * here; no getter reads them.
     */
    private String card;
    private int nrZileScadenta;
    private String cui;
    private String j;
    private boolean societate;
    private String iban;
    private String telefon;
    private String adresa;
    private String cod_unic;
    private String alias;
    private String city;
    private boolean platitorTVA;
    private boolean societateaNoastra;

    public String getAdresa() {
        return adresa;
    }

    public String getJ() {
        return j;
    }

    public String getCui() {
        return cui;
    }

    public String getNume() {
        return nume;
    }

    public String getTelefon() {
        return telefon;
    }

    public String getAlias() {
        return alias;
    }

    public String getCity() {
        return city;
    }

    /**
     * Named getPlatitorTVA rather than is-, although it returns a boolean.
     */
    public boolean getPlatitorTVA() {
        return platitorTVA;
    }

    /**
     * The setters store the value without any check, so null is kept as given.
     */
    public void setNume(String nume) {
        this.nume = nume;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setNrZileScadenta(int nrZileScadenta) {
        this.nrZileScadenta = nrZileScadenta;
    }

    public void setCui(String cui) {
        this.cui = cui;
    }

    public void setJ(String j) {
        this.j = j;
    }

    public void setSocietate(boolean societate) {
        this.societate = societate;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    public void setCod_unic(String cod_unic) {
        this.cod_unic = cod_unic;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPlatitorTVA(boolean platitorTVA) {
        this.platitorTVA = platitorTVA;
    }

    public void setSocietateaNoastra(boolean societateaNoastra) {
        this.societateaNoastra = societateaNoastra;
    }

    @Override
    public String toString() {
        // For example, id 12, nume "Alfa" and no cui give "12 Alfa null".
        return getId() + " " + nume + " " + cui;
    }
}
