package unnamed;

import java.sql.Timestamp;

/**
 * A timetable of subscriptions (abonamente_orar): its label and definition.
 */
public class Schedule {
    /**
     * externalId is a text identifier kept apart from the numeric id.
     */
    public String externalId;
    public int id;
    public String label;
    public String definition;
    public Timestamp lastModified;
}
