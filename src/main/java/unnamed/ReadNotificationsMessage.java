/*
 * Message carrying one public user id, with a fixed label as its text form.
 */
package unnamed;

public final class ReadNotificationsMessage extends Message {

	private static final long serialVersionUID = -3113347631508798348L;

	public int idUser;

	public final String toString() {
		return "ReadNotificationsMessage";
	}

}
