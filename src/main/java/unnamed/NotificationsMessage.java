/*
 * Message that wraps a single notifications string, set at construction and kept in a private
 * field with no accessor.
 */
package unnamed;

public final class NotificationsMessage extends Message {

	private static final long serialVersionUID = -2421782961793041011L;

	private String notificationsString;

	public NotificationsMessage(String notificationsString) {
		this.notificationsString = notificationsString;
	}

}
