package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.prinezo.utils.noarch.Formatters;

public class ClientCommentTest {

    @Test
    public void aCommentOnTheChosenClientIsKeptDatedInHisNotes() throws Exception {
        TestDb.open();
        int client = AccountServiceTest.company("Gama SRL");
        OrderScreen screen = new OrderScreen();
        screen.clienti.addItem(AccountService.getInstance().getClient(client));
        Thread user = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> {
                            ((JTextField) find((JDialog) w)).setText("prefera masa 5");
                            Screens.button((JDialog) w, "OK").doClick();
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        user.start();

        new ClientCommentListener(screen).actionPerformed(null);

        Vector notes = ClientNotes.getInstance().getNotes(client);
        assertEquals(1, notes.size());
        String note = (String) notes.get(0);
        assertTrue(note, note.startsWith(Formatters.DATE_FORMAT.format(new Date())) && note.endsWith(": prefera masa 5"));
    }

    static java.awt.Component find(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            java.awt.Component found = child instanceof JTextField ? child : child instanceof java.awt.Container ? find((java.awt.Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
