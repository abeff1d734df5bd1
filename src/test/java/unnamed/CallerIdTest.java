package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * Caller ID: an incoming call, as the phone servlet AlertOnCall reports it, brings the caller's
 * client up on the delivery desk, and the new order is the client's, to the chosen address.
 */
public class CallerIdTest {

    @Test
    public void anIncomingCallBringsTheCallersClientUpOnTheDesk() throws Exception {
        // The number seeded here for DeliveryDesk.client is the one the call reports below.
        DeliveryDesk.data("LIV7B", "0722700002");
        LivrariMainPanel desk = DeliveryDesk.open(new LivrariMainPanel());
        DialogWatcher user = new DialogWatcher("Alege");

        // The loop below polls up to 100 times at 100 ms, about 10 seconds, until three dialogs
        // are answered and the client is set.
        RestLogic.getInstance().onIncomingCall("0722700002");
        // the chooser, the client's history and "Acceptam clientul", answered
        for (int i = 0; i < 100 && (user.messages.size() < 3 || desk.idClient != DeliveryDesk.client); i++) {
            Thread.sleep(100);
        }

        assertEquals(DeliveryDesk.client, desk.idClient);
        assertEquals("0722700002", desk._callerId);
        assertTrue(desk.clientButton.getText(), desk.clientButton.getText().contains("Ionescu"));
        assertTrue(user.messages.get(1).contains("DATE CLIENT"));

        // "Inchidem clientul?" No: the new order is the client's
        user.interrupt();
        new DialogWatcher("No");
        SwingUtilities.invokeAndWait(() -> Screens.button(desk, "Comanda noua").doClick());
        int order = LivrariMainPanel.getCurrentOrder(desk).getId();
        // The order is checked in the database, not only on screen.
        assertEquals(DeliveryDesk.client, (int) DeliveryDesk.value("select id_client from orders where id = " + order));
        assertEquals("Str. Lunga 1", DeliveryDesk.text("select adresa_livrare from orders where id = " + order));
    }
}
