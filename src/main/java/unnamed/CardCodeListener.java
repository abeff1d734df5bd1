package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import ro.prinezo.cashkiosk.gui.MainFrame;

/**
 * <p/>
 * Butonul de scanare carduri nu citeste codul de card, ci deschide o casuta pentru introducere manuala a codului.
 */
public final class CardCodeListener implements ActionListener {

    private MainFrame frame;

    public CardCodeListener(MainFrame frame2) {
        this.frame = frame2;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.resetCardReader();
        String code = JOptionPane.showInputDialog(MainFrame.localizeArgs(UiText.codCard, new String[0]));
        // A cancelled dialog returns null, and then no code is handled.
        if (code == null) {
            return;
        }
        // Codes shorter than ten characters are padded with '0' to ten; longer codes pass as
        // typed.
        if (code.length() < 10) {
            code = TextUtils.pad(10, code, '0', true);
        }

        MainFrame.handleCode(frame, code);
    }
}
