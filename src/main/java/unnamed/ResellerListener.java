package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


/**
 * The request dialog's reseller button: tells where the reseller key sent with the request is
 * read from.
 */
public final class ResellerListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only informs the user: the message names the file, and nothing is read or chosen here.
        Dialogs.okDialog(MainWindow.frame,
                "Cheia distribuitorului se citeste din fisierul reseller_key.json din directorul programului.",
                "Distribuitor");
    }
}
