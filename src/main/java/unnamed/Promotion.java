package unnamed;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * A promotion (promotions table): its period, the week days it runs and its elements (the
 * categories, subcategories or products it prices).
 */
public class Promotion {
    public Integer id;
    public String name;
    public int type;
    /**
     * A null start or stop leaves that side of the period open (see PromotionEntry.apply).
     */
    public Timestamp startTime;
    public Timestamp stopTime;
    public int periodType;
    public String daysInWeek;
    /**
     * Not a constructor argument; it stays false until set.
     */
    public boolean publicPromotion;
    /**
     * Never null after construction: it starts empty.
     */
    public Vector<PromotionElement> elements = new Vector<PromotionElement>();

    public Promotion(Integer id, String name, int type, Timestamp startTime, Timestamp stopTime, int periodType,
            String daysInWeek) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.periodType = periodType;
        this.daysInWeek = daysInWeek;
    }

    public String toString() {
        return name;
    }
}
