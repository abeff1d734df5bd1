package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import licenseserver.LicenseServerStandIn;

public class StartupTest {

    /**
     * Thrown from checkExit so that System.exit unwinds back to the test instead of ending the
     * JVM.
     */
    static final class ExitCalled extends SecurityException {}

    /** A program's main, started by the test. */
    interface Start {
        void run() throws Exception;
    }

    @Test
    public void startWithoutLicenceSendsTheRequestAndStopsAtTheRefusal() throws Exception {
        List<String> messages = startWithoutLicence(() -> RestaurantMain.main(TestDb.ARGS), "the program went past the licence check");
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.contains("Programul se va inchide, trebuie repornit manual !!")));
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.contains("licenta refuzata")));
    }

    /**
     * Starts the program with no licence against the licence server stand-in, which refuses it, and
     * answers what the user was told until the program stopped; fails with the message given when it
     * does not stop.
     */
    static List<String> startWithoutLicence(Start program, String notStopped) throws Exception {
        TestDb.open();
        TestDb.sql("delete from settings where name like 'licensingjson%' or name = 'installName'");
        TestDb.sql("insert into settings(name, value) values ('installName', 'test')");
        HttpServer server = LicenseServerStandIn.start(9988);
        DialogWatcher user = new DialogWatcher("Trimite cererea");
        // Every other permission is allowed, so only exits are intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }

            @Override
            public void checkPermission(java.security.Permission perm) {}
        });
        try {
            program.run();
            // fail throws an AssertionError, which the ExitCalled catch does not swallow.
            fail(notStopped);
        } catch (ExitCalled expected) {
            // the program stopped
        } finally {
            // Undone even when the test fails, so later tests can exit and reuse the port.
            System.setSecurityManager(null);
            server.stop(0);
        }
        return user.messages;
    }
}
