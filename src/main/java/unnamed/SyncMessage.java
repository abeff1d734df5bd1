/*
 * Message subtype that adds no state beyond its serialization version identifier.
 */
package unnamed;

public final class SyncMessage extends Message {

	private static final long serialVersionUID = -803269592829959680L;

}
