package unnamed;

/**
 * A location a client is tied to (clients_locations); locationId is -1 for none.
 */
public class ClientLocation {
    public String codSync;
    public int clientId;
    /**
     * Test for -1 before using it as a location id.
     */
    public int locationId;
}
