/*
 * Checks the memshareintegration module against a local HTTP receiver: loading it with a server
 * address, credentials and export channels makes it log in with a form-encoded POST to /login. A
 * notification carrying a receipt then leads to one JSON POST to /export. The second test shows
 * that the module still loads when no export channels are given.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

import receiver.ReceiverStandIn;

public class MemshareExportTest {

    @Test
    public void theModuleLogsInAndSendsTheDocumentsOfItsChannels() throws Exception {
        TestDb.open();
        // The receiver answers "OK" on port 19985 and records each request as its request line, a
        // newline and the body; the list is read only after stop.
        ReceiverStandIn memshare = new ReceiverStandIn(19985, "OK");
        try {
            RestaurantMain app = ModulesTest.programBehindTheLicence();
            // The channel list holds "chitante" and "nosuch", and the level titles end up in the
            // exported JSON, so "Firma" is expected as levelOne.
            app.loadModules(new String[] {"-modules", "memshareintegration", "-ipserver", "127.0.0.1:19985",
                    "-username", "firma", "-password", "secret", "-owner", "AA:BB", "-exportchannels", "chitante-nosuch",
                    "-levelOneTitle", "Firma", "-levelTwoTitle", "Chitante"}, "ro.ixsanix.restaurant.modules.", "", new Hashtable());
            Hashtable receipt = new Hashtable();
            receipt.put("id_client_key", 5);
            // Event 98 carries a receipt whose id_client_key 5 is expected to reach the export
            // body as "id_client_key":5.
            NotificationCenter.getInstance().notifyObjectListeners(98, receipt);
            // Event 0 with an empty table must add no request, because exactly two are asserted
            // below.
            NotificationCenter.getInstance().notifyObjectListeners(0, new Hashtable());
        } finally {
            // Stopping in finally frees the port even when loading or notifying throws, so a later
            // test can bind it again.
            memshare.stop();
        }
        assertEquals(memshare.received.toString(), 2, memshare.received.size());
        // The owner "AA:BB" is form-encoded, so its colon is sent as %3A.
        assertEquals("POST /login\nusername=firma&password=secret&owner=AA%3ABB", memshare.received.get(0));
        String export = memshare.received.get(1);
        assertTrue(export, export.startsWith("POST /export\n") && export.contains("\"levelOne\":\"Firma\"")
                && export.contains("\"type\":\"CHITANTE\"") && export.contains("\"id_client_key\":5"));
    }

    @Test
    public void theModuleStartsWithoutExportChannels() throws Exception {
        TestDb.open();
        ReceiverStandIn memshare = new ReceiverStandIn(19988, "OK");
        try {
            RestaurantMain app = ModulesTest.programBehindTheLicence();
            app.loadModules(new String[] {"-modules", "memshareintegration", "-ipserver", "127.0.0.1:19988",
                    "-username", "firma", "-password", "secret", "-owner", "AA:BB",
                    "-levelOneTitle", "Firma", "-levelTwoTitle", "Chitante"}, "ro.ixsanix.restaurant.modules.", "", new Hashtable());
            // The module counts as loaded even without "-exportchannels".
            assertEquals(1, app.modules.size());
        } finally {
            memshare.stop();
        }
    }
}
