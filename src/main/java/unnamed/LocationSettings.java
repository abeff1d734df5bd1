package unnamed;

/**
 * The settings of a location, handed to the invoice of its orders.
 */
public class LocationSettings {
    /**
     * Fixed at construction; the location the settings belong to.
     */
    public final int locationId;

    public LocationSettings(int locationId) {
        this.locationId = locationId;
    }
}
