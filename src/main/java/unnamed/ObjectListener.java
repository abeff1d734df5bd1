package unnamed;

/**
 * Told of an event of the type it was registered for, with the event's object.
 */
public interface ObjectListener {

	/**
	 * Gets the object the event was sent with, such as the log text of event 501.
	 */
	void onEvent(Object object);
}
