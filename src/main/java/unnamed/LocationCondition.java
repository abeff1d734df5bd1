package unnamed;

/**
 * Chooses the locations a data export (the handhelds' data) takes.
 */
public interface LocationCondition {

    /**
     * True when this location's data goes into the export.
     */
    boolean accept(Location2 location);
}
