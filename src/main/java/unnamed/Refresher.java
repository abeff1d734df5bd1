package unnamed;

/**
 * Reloads what a screen shows from the database.
 */
public interface Refresher {

    /**
     * Each call rereads from the database what the screen shows.
     */
    void refresh();
}
