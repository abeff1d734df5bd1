/*
 * Opens the monitorizare module's screen from the Modules menu and checks that an alert logged
 * through Dialogs.actionsImpl appears as a row of its table.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;


import ro.ixsanix.monitor.gui.AlertePanel;

public class MonitorPanelTest {

    @Test
    public void theModulesMenuOpensTheAlertsTheLogicRecorded() throws Exception {
        TestDb.open();
        AppSettings3.apply(AppSettings.load());
        RestaurantMain app = ModulesTest.programBehindTheLicence();
        app.loadModules(new String[] {"-modules", "monitorizare"}, "ro.ixsanix.restaurant.modules.", "", new Hashtable());
        // The menu entry for a module is only expected once the licence allows that module.
        MainWindowTest.licenceAllows("monitorizare");
        SwingUtilities.invokeAndWait(() -> {
            MainWindow.frame = new JFrame();
            // The frame and window are built on the event thread, and the frame must exist before
            // open.
            MainWindow.open("test", ImageLoader.load("none.jpg"), app.modules);
        });
        // The text logged here is what the table's column 2 must show.
        Dialogs.actionsImpl.logEntry(new OrderContext(), "Card refuzat la intrare", new Date());

        JMenuItem item = MainWindow.modulesMenu.getItem(0);
        assertEquals("Monitorizare", item.getText());
        SwingUtilities.invokeAndWait(item::doClick);
        AlertePanel panel = (AlertePanel) MainWindow.contentPanel.getComponent(0);
        JTable table = MainWindowTest.find(panel, JTable.class);
        // Exactly one row means the panel lists only this entry.
        assertEquals(1, table.getRowCount());
        assertEquals("Card refuzat la intrare", table.getValueAt(0, 2));
    }
}
