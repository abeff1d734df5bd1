/*
 * Extends Client with the personal data of a natural person. The full constructor fills the
 * inherited contact fields (id, city, address, country, phones, fax, email, web, update time)
 * together with the person's own fields; the name day and sync code are set afterwards through
 * setters. The person form builds a fresh instance from a previous one plus the typed values,
 * instead of changing the old one.
 */
package ro.ixsanix.clienti;

import java.sql.Timestamp;
import java.util.Date;

import ro.ixsanix.utils.Client;

/**
 * A client who is a natural person (persoane_fizice), with the ids of his identity card and
 * passport and of the company he belongs to (-1 for none).
 */
public class ClientPersFizica extends Client {

    /**
     * The -1 default here and the one on idPersJuridica last only for an instance made by the
     * no-arg constructor. idBuletin and idPasaport default to 0 instead.
     */
    private int idPersFizica = -1;
    private int idBuletin;
    private int idPasaport;
    private String prenume;
    private String nume;
    private int idPersJuridica = -1;
    private String loculNasterii;
    private String cetatenie;
    private String nationalitate;
    private Date dataNasterii;
    private Date dataNumelui;
    private String codSyncPersFizica;

    public ClientPersFizica() {
    }

    /**
     * The birth date arrives as a java.sql.Date and is kept in a java.util.Date field. dataNumelui
     * and codSyncPersFizica are not parameters, so they stay null until their setters run.
     */
    public ClientPersFizica(int idClient, int idPersFizica, int idBuletin, int idPasaport, String prenume, String nume, String oras,
                    String adresa, int idTara, int idPersJuridica, String telFix, String fax, String telMobil, String email, String web,
                    String loculNasterii, String cetatenie, String nationalitate, java.sql.Date nastere, Timestamp lastUpdated) {
        this.id = idClient;
        this.idPersFizica = idPersFizica;
        this.idBuletin = idBuletin;
        this.idPasaport = idPasaport;
        this.prenume = prenume;
        this.nume = nume;
        this.city = oras;
        this.address1 = adresa;
        this.idCountry = idTara;
        this.idPersJuridica = idPersJuridica;
        this.telefonFix = telFix;
        this.fax = fax;
        this.telefonMobil = telMobil;
        this.email = email;
        this.paginaWeb = web;
        this.loculNasterii = loculNasterii;
        this.cetatenie = cetatenie;
        this.nationalitate = nationalitate;
        this.dataNasterii = nastere;
        this.lastUpdated = lastUpdated;
    }

    public int getIdPersFizica() {
        return idPersFizica;
    }

    public int getIdBuletin() {
        return idBuletin;
    }

    public int getIdPassport() {
        return idPasaport;
    }

    public String getFirstname() {
        return prenume;
    }

    public String getLastname() {
        return nume;
    }

    public int getIdPersJuridica() {
        return idPersJuridica;
    }

    public String getLoculNasterii() {
        return loculNasterii;
    }

    public String getCetatenie() {
        return cetatenie;
    }

    public String getNationalitate() {
        return nationalitate;
    }

    public Date getDataNasterii() {
        return dataNasterii;
    }

    public Date getDataNumelui() {
        return dataNumelui;
    }

    public void setDataNumelui(Date dataNumelui) {
        this.dataNumelui = dataNumelui;
    }

    public void setCodSyncPersFizica(String codSyncPersFizica) {
        this.codSyncPersFizica = codSyncPersFizica;
    }

    @Override
    public String toString() {
        // Prints the last name, a space, then the first name, with a null part printed empty: nume
        // "Pop" and prenume null give "Pop ".
        return (nume == null ? "" : nume) + " " + (prenume == null ? "" : prenume);
    }
}
