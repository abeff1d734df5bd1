package unnamed;

/**
 * Thrown by a reply handler when the link to the fiscal printer must change state.
 */
public final class ProtocolException extends Exception {

    public final ConnectionState state;

    public ProtocolException(ConnectionState state) {
        // The state's name becomes the message, so logs show the state asked for.
        super(state.name());
        this.state = state;
    }
}
