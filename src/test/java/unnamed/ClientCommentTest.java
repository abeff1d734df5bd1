package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * "Observatii client" in the order's options (the Optiuni button of the delivery desk): without a
 * client on the order an error and no note; with one, the typed note goes to the client's notes.
 */
public class ClientCommentTest {

    /** Optiuni pressed, then "Observatii client" in the menu it shows, as the menu's own click does. */
    static void observatiiClient(OrderPanel panel) throws Exception {
        // Must match the button's label exactly, markup included.
        Screens.press(panel, "<html><center>" + DialogMessages.optiuni + "<br>&nbsp;</center></html>");
        SwingUtilities.invokeAndWait(() -> {
            // The menu Optiuni opened is first on the selected path.
            JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            JMenuItem item = Screens.all(menu, JMenuItem.class).stream().filter(i -> "Observatii client".equals(i.getText())).findFirst().get();
            // The menu is closed before the item runs.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            item.doClick();
        });
    }

    @Test
    public void aNoteOnTheOrdersClientGoesToTheClientsNotes() throws Exception {
        DeliveryDesk.data("LIV7G", "0722700007");
        // Keeps this run's client name and note apart from earlier runs'.
        String suffix = " " + new java.util.Random().nextInt(1000000);
        int client = AccountServiceTest.company("Gama SRL" + suffix);
        // An order with no client, clicked below as the first row.
        DeliveryDesk.id("insert into orders(id_table, id_user, status) values (" + DeliveryDesk.table + ", " + DeliveryDesk.user + ", 1) returning id");
        LivrariMainPanel desk = DeliveryDesk.open(new LivrariMainPanel());
        Screens.clickRow(desk.ordersTable, 0);
        OrderPanel panel = desk.orderPanel;
        // Answers each dialog "OK" and keeps its message.
        FileDialogs user = new FileDialogs("OK");
        try {
            observatiiClient(panel);
            assertTrue(user.messages.toString(), user.messages.contains("<html>" + DialogMessages.alegetiUnClient + "</html>"));
            assertEquals(0, ClientNotes.getInstance().getNotes(client).size());

            RestLogic.getInstance().setClient(panel.order, client, "");
            user.texts = new String[] {"prefera masa 5" + suffix};
            observatiiClient(panel);
            // Exactly one note, the typed one.
            assertEquals(Arrays.asList("prefera masa 5" + suffix), ClientNotes.getInstance().getNotes(client));
        } finally {
            // The watcher is stopped even when an assert fails.
            user.interrupt();
        }
    }
}
