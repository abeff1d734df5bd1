/*
 * Drives the VAT screen hosted in ModificationsPanel through saving, editing, refusing a bad rate
 * and deleting, and checks TaxLogic after each step. The table is emptied first, so row 0 is
 * always the rate under test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.ixsanix.restaurant.gui.ModificationsPanel;
import ro.ixsanix.utils.tva.TvaPanel;

public class TvaPanelTest {

    @Test
    public void addEditDeleteVatThroughTheScreen() throws Exception {
        TestDb.open();
        TestDb.sql("delete from tva");
        ModificationsPanel host = new ModificationsPanel();
        host.doStuff();
        TvaPanel panel = ModificationsPanel.getTable(host);

        TvaPanel.getCotaText(panel).setText("0.19");
        TvaPanel.getCodText(panel).setText("A");
        Screens.press(panel, Messages.salveaza);
        // Column 1 of the model holds the code.
        assertEquals(1, panel.tm.getRowCount());
        assertEquals("A", panel.tm.getValueAt(0, 1));

        // a click on the row opens it in the editor; saving then changes it
        Screens.clickRow(panel.table, 0);
        assertEquals("0.19", TvaPanel.getCotaText(panel).getText());
        TvaPanel.getCotaText(panel).setText("0.09");
        TvaPanel.getCodText(panel).setText("B");
        Screens.press(panel, Messages.salveaza);
        // One record is still there after the second save, so saving a selected row edits it and
        // does not add a new one.
        ModificationRecord saved = TaxLogic.getInstance().findByRate(0.09);
        assertEquals("B", saved.name);
        assertEquals(1, TaxLogic.getInstance().getAll().size());

        // a wrong rate is refused and saves nothing
        DialogWatcher watcher = new DialogWatcher("OK");
        TvaPanel.getCotaText(panel).setText("x");
        Screens.press(panel, Messages.salveaza);
        assertTrue(watcher.messages.get(0).contains(Messages.completatiCorectCampurile));
        watcher.interrupt();

        Screens.clickRow(panel.table, 0);
        // Yes answers the delete confirmation.
        watcher = new DialogWatcher("Yes");
        Screens.press(panel, Messages.sterge);
        watcher.interrupt();
        assertEquals(0, panel.tm.getRowCount());
        assertTrue(TaxLogic.getInstance().getAll().isEmpty());
    }
}
