package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import licenseserver.LicenseServerStandIn;
import ro.prinezo.cashkiosk.CashKioskMain;

public class KioskStartTest {

    static final class ExitCalled extends SecurityException {}

    @Test
    public void theKioskStartsBehindTheSameLicenceCheck() throws Exception {
        TestDb.open();
        TestDb.sql("delete from settings where name like 'licensingjson%' or name = 'installName'");
        TestDb.sql("insert into settings(name, value) values ('installName', 'test')");
        HttpServer server = LicenseServerStandIn.start(9988);
        DialogWatcher user = new DialogWatcher("Trimite cererea");
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }

            @Override
            public void checkPermission(java.security.Permission perm) {}
        });
        try {
            CashKioskMain.main(TestDb.ARGS);
            fail("the kiosk went past the licence check");
        } catch (ExitCalled expected) {
            // the program stopped
        } finally {
            System.setSecurityManager(null);
            server.stop(0);
        }
        assertTrue(user.messages.toString(), user.messages.stream().anyMatch(m -> m.contains("licenta refuzata")));
    }
}
