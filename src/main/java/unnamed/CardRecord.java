package unnamed;

import java.sql.Timestamp;

/**
 * A client's promotion card range (promotii_clienti), with the client's name and company details.
 */
public class CardRecord {
    public int id;
    public int clientId;
    public int promotionId;
    public String promoName;
    public String displayName;
    public boolean isCompany;
    /**
     * The range runs from card to cardStop; both are kept as text.
     */
    public String card;
    public String cardStop;
    public String companyCui;
    public String companyJ;
    public int scadentaDays;
    public String codSync;
    public Timestamp dateAdded;
}
