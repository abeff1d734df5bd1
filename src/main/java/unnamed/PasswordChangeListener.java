/*
 * Lets the holder of the current card set a new password. It leaves full screen, reads two entries
 * from PasswordDialog and, when both are non-empty and equal, stores a salted SHA-512 digest for
 * the card through the DAO's prepared statement inside the controller's transaction. Each outcome
 * is reported in a localized dialog. Full screen is then restored outside debug mode, and focus
 * returns to the focus eater label.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import org.jasypt.digest.StandardStringDigester;

import ro.prinezo.cashkiosk.db.CashkioskDao;
import ro.prinezo.cashkiosk.gui.MainFrame;

public final class PasswordChangeListener implements ActionListener {

    private MainFrame frame;
    private Component component;

    public PasswordChangeListener(MainFrame frame, Component panel) {
        this.frame = frame;
        this.component = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.resetCardReader();
        // Outside debug mode the main window leaves full screen here and enters it again near the
        // end.
        if (!ValidatorController.getInstance().isDebugMode()) {
            RestaurantDialogUtils.restoreMainWindow();
        }
        ValidatorController vc = ValidatorController.getInstance();
        CardAccount currentCard = vc.getCurrentCard();
        // With no current card the method does nothing, not even the focus request.
        if (currentCard != null) {
            PasswordDialog pwdDialog = new PasswordDialog(MainWindow.window);
            // On cancel the method returns after refocusing the label and skips the
            // enterFullScreen step below.
            if (pwdDialog.cancel) {
                MainFrame.getFocusEaterLabel(frame).requestFocus();
                return;
            }
            String password = pwdDialog.password;
            String password2 = pwdDialog.password2;
            String password1String = new String(password);
            String password2String = new String(password2);
            // An empty entry in either field fails this check and leads to the incomplete-data
            // message.
            if (password1String.length() > 0 && password2String.length() > 0) {
                if (password1String.equals(password2String)) {
                    ValidatorController controller = ValidatorController.getInstance();
                    int cardId = currentCard.pfId;
                    String salt = controller.passwordSalt;
                    // SHA-512 with 100 iterations and a FixedSaltGenerator built from the
                    // controller's passwordSalt means the same password always yields the same
                    // digest.
                    StandardStringDigester digester = new StandardStringDigester();
                    digester.setAlgorithm("SHA-512");
                    digester.setIterations(100);
                    digester.setSaltGenerator(new FixedSaltGenerator(salt));
                    String digest = digester.digest(password1String);
                    try {
                        CashkioskDao dao = controller.getDao();
                        // Parameter 1 is the digest and parameter 2 is the card's pfId.
                        dao.changePasswordStatement.setString(1, digest);
                        dao.changePasswordStatement.setInt(2, cardId);
                        dao.changePasswordStatement.execute();
                        // The change is committed only when the statement runs without an
                        // SQLException. If one is thrown, a rollback is tried, and a failure of
                        // the rollback is only printed.
                        controller.transactionManager.commit();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                        try {
                            controller.transactionManager.rollback();
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                        }
                    } finally {
                        // The connection is released in every case, after either a commit or a
                        // rollback.
                        controller.transactionManager.releaseConnection();
                    }
                    JOptionPane.showMessageDialog(component,
                            MainFrame.localizeArgs(UiText.PASSWORD_CHANGED_SUCCESS, new String[0]),
                            MainFrame.localizeArgs(UiText.GENERAL_MESSAGE_OK, new String[0]),
                            JOptionPane.INFORMATION_MESSAGE);
                }
                else {
                    JOptionPane.showMessageDialog(component,
                            MainFrame.localizeArgs(UiText.PASSWORD_NOT_IDENTICAL_PASSWORDS, new String[0]),
                            MainFrame.localizeArgs(UiText.GENERAL_MESSAGE_TRY_AGAIN, new String[0]),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            else {
                JOptionPane.showMessageDialog(component,
                        MainFrame.localizeArgs(UiText.PASSWORD_IMCOMPLETE_DATA, new String[0]),
                        MainFrame.localizeArgs(UiText.GENERAL_MESSAGE_TRY_AGAIN, new String[0]),
                        JOptionPane.ERROR_MESSAGE);
            }
            // Full screen is entered again for each outcome that reached a dialog, unless debug
            // mode is on.
            if (!ValidatorController.isDebugMode()) {
                RestaurantDialogUtils.enterFullScreen();
            }
            MainFrame.getFocusEaterLabel(frame).requestFocus();
        }
    }

}
