/*
 * Unchecked exception that is built either empty or with a message and a cause.
 */
package unnamed;

public final class AppException extends RuntimeException {

	public AppException(String string, Throwable ex) {
		super(string, ex);
	}

	public AppException() {
	}

}
