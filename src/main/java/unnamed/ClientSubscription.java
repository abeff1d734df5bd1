package unnamed;

import java.sql.Timestamp;

/**
 * A client's subscription contract (abonamente_clients) with its cards, type, promotion and
 * status (ACTIV, RENEW, GRACED, SUSPENDAT).
 */
public class ClientSubscription {
    public String card;
    public String temporaryCard;
    public int subscriptionId;
    public int promotionId;
    public String promotionLabel;
    public int clientId;
    public String subscriptionName;
    /**
     * The status as a number; statusName holds its text.
     */
    public int status;
    public String statusName;
    public int subscriptionTypeId;
    public Timestamp creationDate;
    public boolean partialPayment;
    public int partialPaymentDays;
}
