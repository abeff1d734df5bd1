package unnamed;

/**
 * A table (or a room, or a delivery slot) of a location, as the tables table holds it; its
 * location's name is filled in by RestLogic.
 */
public class DeviceGroup {
    public Integer id;
    public String number;
    public int locationId;
    public int seats;
    public boolean virtualRoom;
    public String fullDetails;
    public boolean defecta;
    public boolean murdara;
    public int promotionAutoId;
    public int productAutoId;
    public String sectionName;

    /**
     * The flags, the two auto ids and sectionName keep their defaults here and are set afterwards.
     */
    public DeviceGroup(Integer id, String number, int locationId, int seats, boolean virtualRoom, String fullDetails) {
        this.id = id;
        this.number = number;
        this.locationId = locationId;
        this.seats = seats;
        this.virtualRoom = virtualRoom;
        this.fullDetails = fullDetails;
    }

    @Override
    public String toString() {
        // A table is shown by its number alone.
        return number;
    }
}
