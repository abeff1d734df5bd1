/*
 * Holds a tablet user's name, colour, login, PIN, admin flag, card, email and code, set by the
 * constructor; only the login name can be read through a getter.
 */
package ro.prinezo.android.foodtablet.dao;

/**
 * A user of the tablet: name, colour, login, PIN, admin flag, card and code.
 */
public class User extends DaoBean {

    private String nume;
    private int culoare;
    private String login_name;
    /**
     * The PIN is a String, so it keeps any leading zeros.
     */
    private String pin;
    private boolean admin;
    private String card;
    private String email;
    private String cod;

    public User(String nume, int culoare, String login_name, String pin, boolean admin, String card, String email, String cod) {
        this.nume = nume;
        this.culoare = culoare;
        this.login_name = login_name;
        this.pin = pin;
        this.admin = admin;
        this.card = card;
        this.email = email;
        this.cod = cod;
    }

    public String getLogin_name() {
        return login_name;
    }
}
