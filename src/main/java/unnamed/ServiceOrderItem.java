package unnamed;

/**
 * A serving (servire) the lines of an order are grouped by: starters, main course...
 */
public class ServiceOrderItem {
    public int id;
    public String title;
    // cand s-a schimbat ultima data (tabletele o compara la sincronizare)
    public java.util.Date lastModified;

    /**
     * lastModified is not set here and stays null until assigned.
     */
    public ServiceOrderItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Combo boxes show the serving's title.
     */
    @Override
    public String toString() {
        return title;
    }
}
