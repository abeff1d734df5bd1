/*
 * Checks the serving-order screen, opened through MainWindow.openPanel after the licence panels
 * are loaded. A serving typed into the field and added shows up both in the table and in the
 * servire table. A second press of Adauga brings a message and adds no row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.ixsanix.restaurant.gui.OrdineServirePanel;

/** The serving orders screen: a typed serving is added and listed, a blank one refused. */
public class OrdineServirePanelTest {

    @Test
    public void aTypedServingIsAddedAndABlankOneRefused() throws Exception {
        TestDb.open();
        // only its own serving is cleared; the others' stay and are counted
        TestDb.sql("update sales set id_servire = null where id_servire in (select id from servire where servire = 'Fel 1');"
                + " delete from servire where servire = 'Fel 1'");
        DialogWatcher user = new DialogWatcher("OK");
        // loadPanels is private, so it is called through reflection with a "Restaurant" licence
        // list and no other names.
        Method loadPanels = LicenseController.class.getDeclaredMethod("loadPanels", Vector.class, Vector.class);
        loadPanels.setAccessible(true);
        // Without the panels loaded for this licence, openPanel is not expected to return the
        // screen.
        loadPanels.invoke(LicenseController.getInstance(), new Vector<>(java.util.List.of("Restaurant")), new Vector<String>());
        MainWindow.contentPanel = new JPanel(new BorderLayout());
        // The one-element array lets the event-thread lambda hand the panel back to the test.
        OrdineServirePanel[] panel = new OrdineServirePanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = (OrdineServirePanel) MainWindow.openPanel(OrdineServirePanel.class.getName()));
        int before = panel[0].tm.getRowCount();

        SwingUtilities.invokeAndWait(() -> panel[0].servire.setText("Fel 1"));
        Screens.press(panel[0], Messages.adauga);
        // No dialog message means the serving was accepted; on failure the messages are printed.
        assertEquals(user.messages.toString(), 0, user.messages.size());
        assertEquals(before + 1, panel[0].tm.getRowCount());
        boolean listed = false;
        for (int row = 0; row < panel[0].tm.getRowCount(); row++) {
            // Column 0 holds the serving's name, and any matching row is enough.
            listed |= "Fel 1".equals(panel[0].tm.getValueAt(row, 0));
        }
        assertTrue(listed);
        assertEquals(1, TestDb.id("select count(*) from servire where servire = 'Fel 1' and status = 1"));

        Screens.press(panel[0], Messages.adauga);
        assertEquals(1, user.messages.size());
        assertTrue(user.messages.get(0).contains(Messages.completatiOrdineaDeServire));
        // The unchanged count shows that the refused press added nothing.
        assertEquals(before + 1, panel[0].tm.getRowCount());
    }
}
