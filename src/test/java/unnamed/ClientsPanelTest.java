/*
 * Drives the client dialog and the clients panel from helper threads that poll the open windows
 * and press buttons on the event thread, while the test thread waits in the dialog or in the
 * panel's button. One test saves an empty form and then an impossible birth date, reads each
 * refusal and cancels. The other adds a person through the panel, checks the list and the details
 * text, then edits the phone number. Both tests first empty clienti and persoane_fizice.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.utils.Client;

public class ClientsPanelTest {

    /** Waits for the client dialog, fills its person form and saves. */
    static Thread answer(Consumer<PersFizicaAddEditPanel> fill) {
        // Polls every 100 ms for the first showing ClientDialog, fills the form and saves on the
        // event thread, then ends. As a daemon thread it cannot keep the JVM alive if no dialog
        // ever shows.
        Thread t = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof ClientDialog && w.isShowing()) {
                        // The person form is expected as the first component of the dialog's
                        // content pane.
                        PersFizicaAddEditPanel form = (PersFizicaAddEditPanel) ((ClientDialog) w).getContentPane().getComponent(0);
                        SwingUtilities.invokeLater(() -> {
                            fill.accept(form);
                            Screens.button((ClientDialog) w, Messages.salveaza).doClick();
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
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * Polls with no limit. When a JDialog is asked for, the ClientDialog itself is skipped, so
     * only a message dialog shown over it matches.
     */
    static Window showing(Class<?> type) throws InterruptedException {
        while (true) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && !(w instanceof ClientDialog && type == javax.swing.JDialog.class)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
    }

    // the title and the message of the refusal shown, then closed
    static String refusal() throws Exception {
        // Returns "title|message" and waits, through invokeAndWait, until OK is pressed, so the
        // next step starts only after the refusal has closed.
        javax.swing.JDialog refusal = (javax.swing.JDialog) showing(javax.swing.JDialog.class);
        String text = refusal.getTitle() + "|" + Screens.all(refusal, javax.swing.JOptionPane.class).get(0).getMessage();
        SwingUtilities.invokeAndWait(() -> Screens.button(refusal, "OK").doClick());
        return text;
    }

    @Test
    public void aPersonWithoutNameIsRefusedAndCancellingGivesNoClient() throws Exception {
        TestDb.open();
        TestDb.sql("delete from clienti; delete from persoane_fizice");
        String[] error = new String[2];
        Thread user = new Thread(() -> {
            try {
                Window dialog = showing(ClientDialog.class);
                // Saving with every field empty brings up the first refusal.
                SwingUtilities.invokeLater(() -> Screens.button((ClientDialog) dialog, Messages.salveaza).doClick());
                error[0] = refusal();
                // a birth date that does not exist is refused with the form's message
                PersFizicaAddEditPanel form = (PersFizicaAddEditPanel) ((ClientDialog) dialog).getContentPane().getComponent(0);
                SwingUtilities.invokeLater(() -> {
                    form.nume.setText("Ionescu");
                    // The name is set so that only the date is wrong; 31 February does not exist.
                    form.dataNasterii.setText("31-02-1990");
                    Screens.button((ClientDialog) dialog, Messages.salveaza).doClick();
                });
                error[1] = refusal();
                SwingUtilities.invokeLater(() -> Screens.button((ClientDialog) dialog, "Renunta").doClick());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        user.setDaemon(true);
        user.start();

        // The assertions below rely on this constructor returning only after the helper thread has
        // pressed Renunta.
        ClientDialog dialog = new ClientDialog(null, AccountService.getInstance(), null, false, new ClientPanelFactoryImpl());

        assertTrue(error[0], error[0].startsWith(Messages.completatiCorectCampurile + "|"));
        assertTrue(error[1], error[1].contains("Data nasterii nu este corecta"));
        // After cancelling, the dialog reports no client with −1.
        assertEquals(-1, dialog.clientId);
        assertTrue(AccountService.getInstance().getClients().isEmpty());
    }

    @Test
    public void aPersonAddedThroughTheDialogIsListedChosenAndEditable() throws Exception {
        TestDb.open();
        TestDb.sql("delete from clienti; delete from persoane_fizice");
        ClientsPanel panel = new ClientsPanel();
        panel.doStuff();
        // One entry even with the client tables empty, so a single added client makes two.
        assertEquals(1, panel.clienti.getItemCount());

        answer(form -> {
            form.nume.setText("Popescu");
            form.prenume.setText("Ion");
            form.telefonMobil.setText("0722000111");
            form.dataNasterii.setText("02-03-1980");
        });
        // The assertions below rely on press returning only after the answer thread has saved.
        Screens.press(panel, Messages.adauga);

        assertEquals(2, panel.clienti.getItemCount());
        Client added = (Client) panel.clienti.getSelectedItem();
        assertEquals("Popescu Ion", added.toString());
        // The details text in the scroll pane that is the panel's second component shows the new
        // phone number.
        assertTrue(((javax.swing.JTextArea) ((javax.swing.JScrollPane) panel.getComponent(1)).getViewport().getView()).getText().contains("0722000111"));

        answer(form -> {
            // This assertion runs on the event thread. If it failed, the save would never run and
            // the phone check below would fail.
            assertEquals("02-03-1980", form.dataNasterii.getText());
            form.telefonMobil.setText("0733000222");
        });
        Screens.press(panel, Messages.modifica);

        assertEquals(2, panel.clienti.getItemCount());
        // Reloading through the service shows that the edit was stored, not just shown.
        assertEquals("0733000222", AccountService.getInstance().getClient(added.getId()).getTelefonMobil());
    }
}
