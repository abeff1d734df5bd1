package unnamed;

import java.sql.Timestamp;

/**
 * Raffle tickets given to a client at a location (tombola_tichete).
 */
public class TombolaTicket {
    public int id;
    public int clientId;
    public String clientName;
    public int locationId;
    public String locationName;
    public String card;
    public Timestamp emissionDate;
    public Timestamp expiryDate;
    /**
     * The ticket's number, kept apart from the row id.
     */
    public int ticketNumber;
    public String ticketCodSync;
    public String locationCodSync;
    public String clientCodSync;
}
