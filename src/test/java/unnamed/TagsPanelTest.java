/*
 * Adds a tag through the tags panel of the modifications screen, then removes it by clicking its
 * row and confirming with Yes. A TAGS_CHANGED listener on StockLogic records the changes, one for
 * the add and one for the delete.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.swing.JTextField;

import org.junit.Test;

import ro.ixsanix.restaurant.gui.ModificationsPanel;
import ro.ixsanix.utils.tags.gui.TagsPanel;

public class TagsPanelTest {

    @Test
    public void addListAndDeleteTag() throws Exception {
        TestDb.open();
        // The links in stocks_tags go before the tags, so the panel starts empty and row 0 is the
        // new tag.
        TestDb.sql("delete from stocks_tags; delete from tags");
        ModificationsPanel host = new ModificationsPanel();
        host.doStuff();
        TagsPanel panel = ModificationsPanel.getTagsModel(host);
        Vector<Object> events = new Vector<>();
        ro.ixsanix.stocks.StockLogic.getInstance().addObjectListener(events::add, SmsStatus.TAGS_CHANGED);

        Screens.all(panel, JTextField.class).get(0).setText("vegan");
        Screens.press(panel, Messages.adauga);
        assertEquals(1, panel.tm.getRowCount());
        assertEquals("vegan", panel.tm.getValueAt(0, 0));

        DialogWatcher watcher = new DialogWatcher("Yes");
        // The click on the row leads to a confirmation, which the watcher answers Yes.
        Screens.clickRow(panel.table, 0);
        watcher.interrupt();
        assertEquals(0, panel.tm.getRowCount());
        assertTrue(TagService.getInstance().getAll().isEmpty());
        assertEquals(2, events.size());
    }
}
