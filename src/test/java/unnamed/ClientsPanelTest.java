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
        Thread t = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof ClientDialog && w.isShowing()) {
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

    @Test
    public void aPersonWithoutNameIsRefusedAndCancellingGivesNoClient() throws Exception {
        TestDb.open();
        TestDb.sql("delete from clienti; delete from persoane_fizice");
        String[] error = new String[1];
        Thread user = new Thread(() -> {
            try {
                Window dialog = showing(ClientDialog.class);
                SwingUtilities.invokeLater(() -> Screens.button((ClientDialog) dialog, Messages.salveaza).doClick());
                Window refusal = showing(javax.swing.JDialog.class);
                error[0] = ((javax.swing.JDialog) refusal).getTitle();
                SwingUtilities.invokeAndWait(() -> Screens.button((javax.swing.JDialog) refusal, "OK").doClick());
                SwingUtilities.invokeLater(() -> Screens.button((ClientDialog) dialog, "Renunta").doClick());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        user.start();

        ClientDialog dialog = new ClientDialog(null, AccountService.getInstance(), null, false, new ClientPanelFactoryImpl());

        assertEquals(Messages.completatiCorectCampurile, error[0]);
        assertEquals(-1, dialog.clientId);
        assertTrue(AccountService.getInstance().getClients().isEmpty());
    }

    @Test
    public void aPersonAddedThroughTheDialogIsListedChosenAndEditable() throws Exception {
        TestDb.open();
        TestDb.sql("delete from clienti; delete from persoane_fizice");
        ClientsPanel panel = new ClientsPanel();
        panel.doStuff();
        assertEquals(1, panel.clienti.getItemCount());

        answer(form -> {
            form.nume.setText("Popescu");
            form.prenume.setText("Ion");
            form.telefonMobil.setText("0722000111");
            form.dataNasterii.setText("02-03-1980");
        });
        Screens.press(panel, Messages.adauga);

        assertEquals(2, panel.clienti.getItemCount());
        Client added = (Client) panel.clienti.getSelectedItem();
        assertEquals("Popescu Ion", added.toString());
        assertTrue(((javax.swing.JTextArea) ((javax.swing.JScrollPane) panel.getComponent(1)).getViewport().getView()).getText().contains("0722000111"));

        answer(form -> {
            assertEquals("02-03-1980", form.dataNasterii.getText());
            form.telefonMobil.setText("0733000222");
        });
        Screens.press(panel, Messages.modifica);

        assertEquals(2, panel.clienti.getItemCount());
        assertEquals("0733000222", AccountService.getInstance().getClient(added.getId()).getTelefonMobil());
    }
}
