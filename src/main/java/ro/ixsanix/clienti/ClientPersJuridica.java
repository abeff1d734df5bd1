/*
 * Extends Client with a company's own data. The full constructor fills the inherited id, address,
 * city, country, phones, fax, email, web, notes and update time together with the company fields.
 * Every company field also has a plain setter and getter, so an instance can be built empty and
 * filled field by field. The company form instead builds a new instance from an old one plus the
 * edited values.
 */
package ro.ixsanix.clienti;

import java.sql.Timestamp;

import ro.ixsanix.utils.Client;

/**
 * A client that is a company (persoane_juridice): its registration data, bank, terms of payment
 * and accounting codes. idAgent and the legal representative are -1 when there is none.
 */
public class ClientPersJuridica extends Client {

    /**
     * idPersJuridica and idAgent are -1 only on an instance made by the no-arg constructor; the
     * full constructor overwrites both with whatever it is given.
     */
    private int idPersJuridica = -1;
    private String companyName;
    private String cui;
    private String j;
    private String bank;
    private String bankIban;
    /**
     * No constructor sets this field, so it stays -1 until setLegalReprezentativeId is called.
     */
    private int legalReprezentativeId = -1;
    private String punctDeLucru;
    private String persoanaContact;
    /**
     * garantie and credit are plain doubles with no bounds check, and the company form copies them
     * unchanged from the edited instance.
     */
    private double garantie;
    private int idAgent = -1;
    /**
     * Defaults to 0; the company form also stores 0 here when its days field is left empty.
     */
    private int nrZileScadenta;
    private double credit;
    private String codFurnizor;
    private String codClient;
    private String analiticFurnizor;
    private String analiticClient;
    private String alias;

    public ClientPersJuridica() {
    }

    /**
     * Arguments are matched by position. The runs of String parameters (telefonFix, fax,
     * telefonMobil, and codFurnizor, codClient, analiticFurnizor, analiticClient) must come in
     * exactly this order: swapping two still compiles but stores the values in the wrong fields.
     */
    public ClientPersJuridica(int idClient, int idPersJuridica, String nume, String cui, String j, String adresa, String oras, String banca,
                    String iban, int idTara, String punctLucru, String telefonFix, String fax, String telefonMobil, String email,
                    String paginaWeb, String persoanaContact, double garantie, int idAgent, String observatii, int nrZileScadenta,
                    double credit, String codFurnizor, String codClient, String analiticFurnizor, String analiticClient, String alias,
                    Timestamp lastUpdated) {
        this.id = idClient;
        this.idPersJuridica = idPersJuridica;
        this.companyName = nume;
        this.cui = cui;
        this.j = j;
        this.address1 = adresa;
        this.city = oras;
        this.bank = banca;
        this.bankIban = iban;
        this.idCountry = idTara;
        this.punctDeLucru = punctLucru;
        this.telefonFix = telefonFix;
        this.fax = fax;
        this.telefonMobil = telefonMobil;
        this.email = email;
        this.paginaWeb = paginaWeb;
        this.persoanaContact = persoanaContact;
        this.garantie = garantie;
        this.idAgent = idAgent;
        this.observatii = observatii;
        this.nrZileScadenta = nrZileScadenta;
        this.credit = credit;
        this.codFurnizor = codFurnizor;
        this.codClient = codClient;
        this.analiticFurnizor = analiticFurnizor;
        this.analiticClient = analiticClient;
        this.alias = alias;
        this.lastUpdated = lastUpdated;
    }

    // campurile firmei, completate unul cate unul (ex. firma trimisa de tableta)
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCui(String cui) {
        this.cui = cui;
    }

    public void setJ(String j) {
        this.j = j;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankIban(String bankIban) {
        this.bankIban = bankIban;
    }

    public void setLegalReprezentativeId(int legalReprezentativeId) {
        this.legalReprezentativeId = legalReprezentativeId;
    }

    public void setPunctDeLucru(String punctDeLucru) {
        this.punctDeLucru = punctDeLucru;
    }

    public void setPersoanaContact(String persoanaContact) {
        this.persoanaContact = persoanaContact;
    }

    public void setGarantie(double garantie) {
        this.garantie = garantie;
    }

    public void setIdAgent(int idAgent) {
        this.idAgent = idAgent;
    }

    public void setNrZileScadenta(int nrZileScadenta) {
        this.nrZileScadenta = nrZileScadenta;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public void setCodFurnizor(String codFurnizor) {
        this.codFurnizor = codFurnizor;
    }

    public void setCodClient(String codClient) {
        this.codClient = codClient;
    }

    public void setAnaliticFurnizor(String analiticFurnizor) {
        this.analiticFurnizor = analiticFurnizor;
    }

    public void setAnaliticClient(String analiticClient) {
        this.analiticClient = analiticClient;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Getters return the fields as stored, with no defaults applied beyond those given at
     * declaration.
     */
    public int getIdPersJuridica() {
        return idPersJuridica;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCui() {
        return cui;
    }

    public String getJ() {
        return j;
    }

    public String getBank() {
        return bank;
    }

    public String getBankIban() {
        return bankIban;
    }

    public int getLegalReprezentativeId() {
        return legalReprezentativeId;
    }

    public String getPunctDeLucru() {
        return punctDeLucru;
    }

    public String getPersoanaContact() {
        return persoanaContact;
    }

    public double getGarantie() {
        return garantie;
    }

    public int getIdAgent() {
        return idAgent;
    }

    public int getNrZileScadenta() {
        return nrZileScadenta;
    }

    public double getCredit() {
        return credit;
    }

    public String getCodFurnizor() {
        return codFurnizor;
    }

    public String getCodClient() {
        return codClient;
    }

    public String getAnaliticFurnizor() {
        return analiticFurnizor;
    }

    public String getAnaliticClient() {
        return analiticClient;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        // Returns the company name, or an empty string when it is null, as on an instance built by
        // the no-arg constructor.
        return companyName == null ? "" : companyName;
    }
}
