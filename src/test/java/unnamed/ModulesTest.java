/*
 * Tests module loading and the headless db section on a RestaurantMain built without its
 * constructor. programBehindTheLicence is the shared helper that other tests call to get such an
 * instance. loadModules resolves each comma-separated name under a package prefix and records the
 * names it loaded in tracking_log. start2 with "-section db" is expected to load modules and open
 * the web port without creating a frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.Socket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class ModulesTest {

    static RestaurantMain programBehindTheLicence() throws Exception {
        return programBehindTheLicence(RestaurantMain.class);
    }

    /** The start behind a valid licence: the program's instance, without its constructor's licence check. */
    static <T extends AppBootstrap> T programBehindTheLicence(Class<T> start) throws Exception {
        // Unsafe is reached through its private static field, since its factory method refuses
        // callers outside the platform.
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
        // allocateInstance creates the object without running any constructor, so every field the
        // constructor would set stays null or zero.
        T app = start.cast(unsafe.allocateInstance(start));
        // modules would otherwise be null, and loadModules adds to it.
        app.modules = new Vector<>();
        return app;
    }

    @Test
    public void loadModulesLoadsANamedModuleAndSkipsANameWithoutModuleClass() throws Exception {
        TestDb.open();
        // Clearing tracking_log leaves only this run's row for the select below.
        TestDb.sql("delete from tracking_log");
        RestaurantMain app = programBehindTheLicence();

        // "nosuchmodule" has no class under the prefix and is skipped, so only paging is loaded
        // and recorded.
        app.loadModules(new String[] {"-modules", "paging,nosuchmodule"}, "ro.ixsanix.restaurant.modules.", "",
                new Hashtable());

        assertEquals(1, app.modules.size());
        assertTrue(app.modules.get(0) instanceof ro.ixsanix.restaurant.modules.paging.Module);
        try (Connection conn = ConnectionFactory.getInstance().createConnection(10); Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("select payload from tracking_log where type = 'module'")) {
            assertTrue(rs.next());
            // The payload lists each loaded name followed by a comma: one module gives "paging,".
            assertEquals("paging,", rs.getString(1));
        }
    }

    @Test
    public void theDbSectionRunsTheModulesAndTheWebServerWithoutAWindow() throws Exception {
        TestDb.open();
        // dbSection is a static flag set before start2, so the run takes the path without a window
        // and frame stays null.
        MainWindow.dbSection = true;
        RestaurantMain app = programBehindTheLicence();

        app.start2(new String[] {"-section", "db", "-modules", "paging", "-jettyport", "18090"}, AppSettings.load());

        assertEquals(1, app.modules.size());
        assertNull(MainWindow.frame);
        // A successful connect to 18090 shows the web server was listening after start2 returned.
        try (Socket web = new Socket("127.0.0.1", 18090)) {
            assertTrue(web.isConnected());
        }
    }
}
