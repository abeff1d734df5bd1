package unnamed;

/**
 * A room linked to a host room (hotel_camere_asociate).
 */
public class HostGuest {
    /**
     * Only the linked room's id is held; the host room is not kept here.
     */
    public int idGuest;
}
