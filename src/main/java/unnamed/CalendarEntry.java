package unnamed;

/**
 * A calendar row as the status lists read it: its id and room.
 */
public class CalendarEntry {
    public int id;
    /**
     * Holds the room's id, as the class comment names it.
     */
    public int idTable;
}
