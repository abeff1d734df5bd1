/*
 * Builds the login form and checks the typed user and password through AuthManager. A successful
 * Waiter is handed to the LoginListener. build must run before any login, because it creates
 * userField and wires the button and the Enter key. Failed tries are counted, and after
 * loginRetries of them a one-shot timer keeps the button disabled for loginTimeout seconds. A card
 * reader can fill the password through textOutput.
 */
package unnamed;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.Timer;


/**
 * The login screen: user and password; a good login is handed to the listener. After
 * loginRetries wrong tries the login waits loginTimeout seconds. With flag 1 in loginFlags the user
 * is picked from the list of users.
 */
public final class LoginPanel extends JPanel {

    private final LoginListener listener;
    private final boolean autoLogin;
    private final int loginFlags;
    private final int loginTimeout;
    private final int loginRetries;
    private final String loginMask;
    private final int labelFontSize;

    // tipul locatiei pentru care se face logarea
    public int tipLocatie;

    /**
     * Holds either a JComboBox of users or a JTextField, depending on bit 1 of loginFlags.
     * userName reads it by checking its runtime type.
     */
    private JComponent userField;
    private final JPasswordField passwordField = new JPasswordField(15);
    private final JButton loginButton = new JButton("Login");
    /**
     * Counts consecutive failed tries. It resets on success and when the lockout starts.
     */
    private int failures;

    public LoginPanel(LoginListener listener, boolean autoLogin, int loginFlags, int loginTimeout, int loginRetries,
            String loginMask, int labelFontSize) {
        this.listener = listener;
        this.autoLogin = autoLogin;
        this.loginFlags = loginFlags;
        this.loginTimeout = loginTimeout;
        this.loginRetries = loginRetries;
        this.loginMask = loginMask;
        this.labelFontSize = labelFontSize;
    }

    public void build() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.fill = GridBagConstraints.HORIZONTAL;

        // Only the lowest bit is tested. For example, loginFlags 3 gives the combo box and 2 gives
        // the text field.
        userField = (loginFlags & 1) != 0
                ? new JComboBox(AuthManager.getInstance().chooseList())
                : new JTextField(15);
        if (loginMask != null && !loginMask.isEmpty()) {
            // Only the first character of loginMask is used as the echo character. A null or empty
            // mask keeps the field's default echo.
            passwordField.setEchoChar(loginMask.charAt(0));
        }
        Font font = getFont().deriveFont((float) labelFontSize);

        c.gridx = 0;
        c.gridy = 0;
        add(label("Utilizator", font), c);
        c.gridx = 1;
        add(userField, c);
        c.gridx = 0;
        c.gridy = 1;
        add(label("Parola", font), c);
        c.gridx = 1;
        add(passwordField, c);
        // gridx is still 1 here, so the button sits under the password field, in the input column.
        c.gridy = 2;
        add(loginButton, c);

        loginButton.addActionListener(e -> login());
        // Pressing Enter in the password field logs in just like the button does.
        passwordField.addActionListener(e -> login());
    }

    private static JLabel label(String text, Font font) {
        JLabel label = new JLabel(text);
        label.setFont(font);
        return label;
    }

    private String userName() {
        if (userField instanceof JComboBox) {
            Object selected = ((JComboBox) userField).getSelectedItem();
            // The combo's items are cast to Waiter. An empty selection gives an empty user name.
            return selected == null ? "" : ((Waiter) selected).login;
        }
        return ((JTextField) userField).getText();
    }

    void login() {
        // A disabled button means a lockout is running. Tries from Enter or the card reader are
        // dropped too, and the password is cleared.
        if (!loginButton.isEnabled()) {
            passwordField.setText("");
            return;
        }
        Waiter waiter = AuthManager.getInstance().login(userName(), new String(passwordField.getPassword()));
        // The password is cleared after every try, whether it succeeded or failed.
        passwordField.setText("");
        if (waiter == null) {
            failures++;
            // For example, with loginRetries 3 the third wrong try disables the button.
            // loginRetries 0 or below never locks.
            if (loginRetries > 0 && failures >= loginRetries) {
                failures = 0;
                loginButton.setEnabled(false);
                // This is a single-shot Swing timer of loginTimeout*1000 ms. With loginTimeout 30,
                // the button comes back after 30 seconds.
                Timer timer = new Timer(loginTimeout * 1000, e -> loginButton.setEnabled(true));
                timer.setRepeats(false);
                timer.start();
            }
            Dialogs.errorDialog(this, "Utilizator sau parola incorecta", Messages.nuPotContinua);
            return;
        }
        // A successful login clears the count, so earlier failures do not add up toward a later
        // lockout.
        failures = 0;
        listener.onLogin(waiter);
    }

    /**
     * Text typed by a card reader: the password; with autoLogin it logs in at once.
     */
    public void textOutput(String text) {
        // The card text replaces the password. Without autoLogin, the user still has to press
        // Login or Enter.
        passwordField.setText(text);
        if (autoLogin) {
            login();
        }
    }
}
