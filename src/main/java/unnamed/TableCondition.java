package unnamed;

/**
 * Chooses the tables a handheld sees.
 */
public interface TableCondition {

    /**
     * True keeps the table among those the handheld sees.
     */
    boolean accept(DeviceGroup table);
}
