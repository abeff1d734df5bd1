/*
 * Passes each event's value on to a LoginPanel as text. The shared buffer is cleared and refilled
 * with the argument's string form, so it holds only the latest value; a null argument is appended
 * as "null".
 */
package unnamed;

public final class TextOutputListener implements ObjectListener {

	private StringBuffer buffer;
	private LoginPanel target;

	public TextOutputListener(LoginPanel target, StringBuffer buffer) {

		this.target = target;
		this.buffer = buffer;
	}

	@Override
	public final void onEvent(Object arg) {

		buffer.setLength(0);
		buffer.append(arg);

		String str = buffer.toString();

		// pune textul
		target.textOutput(str);
	}

}
