/*
 * Adds a unit of measure through the units screen hosted in ModificationsPanel, then deletes it by
 * clicking its row and confirming. The test checks both the table model and ModificationService.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.JTextField;

import org.junit.Test;

import ro.ixsanix.restaurant.gui.ModificationsPanel;
import ro.ixsanix.utils.units.gui.UnitsPanel;

public class UnitsPanelTest {

    @Test
    public void addListAndDeleteUnit() throws Exception {
        TestDb.open();
        // All existing units are set to status 2, which leaves the model holding only the unit
        // added below.
        TestDb.sql("update units set status = 2");
        ModificationsPanel host = new ModificationsPanel();
        host.doStuff();
        UnitsPanel panel = ModificationsPanel.getModel(host);

        Screens.all(panel, JTextField.class).get(0).setText("kg");
        Screens.press(panel, Messages.adauga);
        assertEquals(1, panel.tm.getRowCount());
        assertEquals("kg", panel.tm.getValueAt(0, 0));
        int id = ((Modification) panel.tm.getRow(0)).id;
        assertEquals("kg", ModificationService.getInstance().lookupById(id).label);

        // a click on the unit offers to delete it
        DialogWatcher watcher = new DialogWatcher("Yes");
        Screens.clickRow(panel.table, 0);
        watcher.interrupt();
        // HTML tags are removed from the dialog text before it is compared with the plain message.
        assertEquals(Messages.unitateMasuraStergem, watcher.messages.get(0).replaceAll("<[^>]*>", ""));
        assertEquals(0, panel.tm.getRowCount());
        assertNull(ModificationService.getInstance().findByName("kg"));
    }
}
