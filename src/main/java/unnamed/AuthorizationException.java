package unnamed;

/**
 * The logged-in user may not open what was asked (AuthManager.getAdministrationPanel).
 */
public final class AuthorizationException extends Exception {

    /**
     * The message is the name of the refused AdminPanelType.
     */
    public AuthorizationException(String message) {
        super(message);
    }
}
