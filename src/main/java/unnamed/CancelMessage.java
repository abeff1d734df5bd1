/*
 * Message subtype that adds no state beyond its serialization version identifier.
 */
package unnamed;

public final class CancelMessage extends Message {

	private static final long serialVersionUID = -6458958270442768811L;

}
