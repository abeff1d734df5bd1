/*
 * Message subtype with no fields, whose text form is a fixed label.
 */
package unnamed;

public final class RefreshTableMessage extends Message {
	private static final long serialVersionUID = 9040721711099058886L;

	public final String toString() {
		return "RefreshTableMessage";
	}

}
