package unnamed;

/**
 * A kind of subscription (abonamente): its length, renewal and grace days, product, sessions and
 * timetable.
 */
public class SubscriptionType {
    public int id;
    public String name;
    /**
     * subscriptionDays is the subscription's length in days.
     */
    public int subscriptionDays;
    public int renewDays;
    public int gracedDays;
    public int productId;
    public int sessions;
    public int scheduleId;
}
