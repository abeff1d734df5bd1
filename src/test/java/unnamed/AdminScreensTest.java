package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.BorderLayout;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The back office screens hang under the Restaurant panel and open from the main window. */
public class AdminScreensTest {

    @Test
    public void theLicensedAppOpensTheBackOfficeScreens() throws Exception {
        TestDb.open();
        // the licence found valid for the Restaurant app, as LicenseController.loadPanels does
        Method loadPanels = LicenseController.class.getDeclaredMethod("loadPanels", Vector.class, Vector.class);
        loadPanels.setAccessible(true);
        // Only the Restaurant app is licensed, with nothing in the second list.
        loadPanels.invoke(LicenseController.getInstance(), new Vector<>(java.util.List.of("Restaurant")), new Vector<String>());
        // Screens open into this new content panel.
        MainWindow.contentPanel = new JPanel(new BorderLayout());
        for (String screen : new String[] {"ro.ixsanix.restaurant.gui.AdminPanel", "ro.ixsanix.restaurant.gui.ModificationsPanel",
                "ro.ixsanix.utils.valute.ValutePanel", "ro.ixsanix.nomenclatura.gui.CategoriesPanel"}) {
            BaseFrame[] opened = new BaseFrame[1];
            // Each screen is opened on the event thread and must come back as an instance of the
            // class named.
            SwingUtilities.invokeAndWait(() -> opened[0] = MainWindow.openPanel(screen));
            assertEquals(screen, opened[0].getClass().getName());
        }
    }
}
