/*
 * Starts the cash kiosk's main with the test arguments through the no-licence startup helper. The
 * test passes when a collected message contains the licence-refused text.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import ro.prinezo.cashkiosk.CashKioskMain;

public class KioskStartTest {

    @Test
    public void theKioskStartsBehindTheSameLicenceCheck() throws Exception {
        List<String> messages = StartupTest.startWithoutLicence(() -> CashKioskMain.main(TestDb.ARGS), "the kiosk went past the licence check");
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.contains("licenta refuzata")));
    }
}
