/*
 * Message subtype with no fields, whose text form is a fixed label.
 */
package unnamed;

public final class ReadDataMessage extends Message {


	private static final long serialVersionUID = 1789208449054355648L;

	public final String toString() {
		return "ReadDataMessage";
	}

}
