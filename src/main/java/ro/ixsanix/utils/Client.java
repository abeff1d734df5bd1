package ro.ixsanix.utils;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * A client of the registry: a natural person (ClientPersFizica) or a company (ClientPersJuridica),
 * with the contact data both have. Two clients are the same when their client ids are.
 */
public abstract class Client {

    // id-ul din tabela clienti
    protected int id = -1;
    // adresele, despartite prin '|'
    protected String address1;
    protected String city;
    protected int idCountry;
    protected String telefonFix;
    protected String fax;
    protected String telefonMobil;
    protected String email;
    protected String paginaWeb;
    protected String observatii;
    protected int status = 1;
    protected String codSyncClient;
    protected Timestamp lastUpdated;

    public int getId() {
        return id;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    // adresele inregistrate, in ordinea in care au fost salvate
    public Vector<String> getAdrese() {
        Vector<String> adrese = new Vector<String>();
        if (address1 != null) {
            for (String adresa : address1.split("\\|")) {
                if (adresa.trim().length() > 0) {
                    adrese.add(adresa.trim());
                }
            }
        }
        return adrese;
    }

    // adresele intr-un singur rand, despartite prin virgula
    public String getAddressAsString() {
        return String.join(", ", getAdrese());
    }

    // adresele intr-un singur rand, despartite prin separator
    public String getAddressAsString(char separator) {
        return String.join(String.valueOf(separator), getAdrese());
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getIdCountry() {
        return idCountry;
    }

    public String getTelefonFix() {
        return telefonFix;
    }

    public String getFax() {
        return fax;
    }

    public String getTelefonMobil() {
        return telefonMobil;
    }

    public void setTelefonMobil(String telefonMobil) {
        this.telefonMobil = telefonMobil;
    }

    public String getEmail() {
        return email;
    }

    public String getPaginaWeb() {
        return paginaWeb;
    }

    public String getObservatii() {
        return observatii;
    }

    public void setObservatii(String observatii) {
        this.observatii = observatii;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCodSyncClient() {
        return codSyncClient;
    }

    public void setIdCountry(int idCountry) {
        this.idCountry = idCountry;
    }

    public void setCodSyncClient(String codSyncClient) {
        this.codSyncClient = codSyncClient;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Client && ((Client) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    // telefoanele clientului (mobil, fix), despartite prin separator
    public String getTelefoane(String separator) {
        java.util.Vector<String> v = new java.util.Vector<String>();
        if (telefonMobil != null && telefonMobil.trim().length() > 0) {
            v.add(telefonMobil.trim());
        }
        if (getTelefonFix() != null && getTelefonFix().trim().length() > 0) {
            v.add(getTelefonFix().trim());
        }
        return String.join(separator, v);
    }
}
