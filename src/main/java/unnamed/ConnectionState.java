package unnamed;

/**
 * What the Datecs driver must do with its link after a reply.
 */
public enum ConnectionState {
    /**
     * The only state: the link has to be opened again.
     */
    MUST_CONNECT
}
