/*
 * Message carrying one public user id; its text form is a fixed label.
 */
package unnamed;

public final class NotificationsAcknowledgedMessage extends Message {

	private static final long serialVersionUID = 7642801053963539826L;

	public int idUser;


	public final String toString() {
		return "NotificationsAcknolegdedMessage";
	}

}
