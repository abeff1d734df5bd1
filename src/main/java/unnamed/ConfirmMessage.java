package unnamed;

/**
 * Message with no payload; its type alone carries meaning.
 */
public final class ConfirmMessage extends Message {

	private static final long serialVersionUID = -928911881128385721L;

}
