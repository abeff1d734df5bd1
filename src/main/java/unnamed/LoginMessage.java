/*
 * Serializable login message that carries a user name and a password; its toString shows only the
 * user.
 */
package unnamed;

public final class LoginMessage extends Message {

    private static final long serialVersionUID = 8895408315228986578L;
    public String user;
    public String password;

    @Override
    public final String toString() {
        return "LoginMessage user = " + user;
    }
}
