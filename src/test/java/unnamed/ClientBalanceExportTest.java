/*
 * Checks that the exportclientsold module sends a company client's overdue balance to its export
 * URL as an HTTP GET, once when the module loads and again when a document event names that
 * client. The client gets a CUI unique to the run, an overdue invoice of 100 with 30 paid and a
 * not-yet-due invoice of 50. ReceiverStandIn on port 19984 records the requests, and finally stops
 * it and deletes the invoice rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import receiver.ReceiverStandIn;
import ro.ixsanix.clienti.ClientPersJuridica;

public class ClientBalanceExportTest {

    /**
     * Polls up to 100 times at 100 ms, rebuilding the list from a copy of the received requests on
     * each pass. It returns once count matches are found, or whatever matched after about 10
     * seconds.
     */
    static Vector<String> requestsFor(ReceiverStandIn server, String cui, int count) throws InterruptedException {
        Vector<String> found = new Vector<>();
        for (int i = 0; i < 100 && found.size() < count; i++) {
            Thread.sleep(100);
            found.clear();
            for (String r : new Vector<>(server.received)) {
                // The trailing '&' keeps a longer CUI from matching, and requests for other
                // clients are ignored.
                if (r.contains("cui=" + cui + "&")) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    @Test
    public void theOverdueBalanceGoesToTheExportUrlAtStartAndAfterADocument() throws Exception {
        TestDb.open();
        // The last six digits of the clock keep this run's requests apart from those of earlier
        // clients.
        String cui = "RO" + System.currentTimeMillis() % 1000000;
        int client = AccountService.getInstance().saveClient(new ClientPersJuridica(0, 0, "Export SRL", cui, "", "", "", "", "", 0,
                "", "", "", "", "", "", "", 0, -1, "", 0, 0, "", "", "", "", "", null));
        // The client is committed before the separate inserts refer to it.
        ConnectionPool.getInstance().commit();
        ConnectionPool.getInstance().releaseConnection();
        // overdue: 100 less 30 paid; not yet due: 50
        TestDb.sql("insert into facturi_emise(id, id_client, total_general, scadenta, status_factura) values "
                + "(97101, " + client + ", 100, CURRENT_TIMESTAMP - interval '3 days', 2), (97102, " + client + ", 50, CURRENT_TIMESTAMP + interval '3 days', 2);"
                + "insert into documente(id_factura_emisa) values (97101), (97102);"
                + "insert into fisa_plati(id_factura_emisa, suma) values (97101, 30)");
        // The invoices were inserted with fixed ids, so the id sequence is synced afterwards.
        TestDb.syncIds("facturi_emise");
        ReceiverStandIn server = new ReceiverStandIn(19984, "SUCCES");
        try {
            // In the URL template, {0} is the name, {1} the CUI and {2} the balance.
            ModulesTest.programBehindTheLicence().loadModules(new String[] {"-modules", "exportclientsold",
                    "-exporturl", "http://127.0.0.1:19984/sold?client={0}&cui={1}&sold={2}"}, "ro.ixsanix.restaurant.modules.", "", new Hashtable());
            // 100 − 30 = 70 from the overdue invoice only; the 50 not yet due is left out. The
            // space in the name is encoded as '+'.
            assertEquals("GET /sold?client=Export+SRL&cui=" + cui + "&sold=70\n", requestsFor(server, cui, 1).get(0));

            Hashtable document = new Hashtable();
            document.put("id_client_key", client);
            // Event 98 with the client under id_client_key triggers the second export, so the
            // count of 2 includes the one sent at load.
            NotificationCenter.getInstance().notifyObjectListeners(98, document);
            assertEquals(2, requestsFor(server, cui, 2).size());
        } finally {
            server.stop();
            TestDb.sql("delete from fisa_plati where id_factura_emisa in (97101, 97102); delete from documente where id_factura_emisa in (97101, 97102);"
                    + "delete from facturi_emise where id in (97101, 97102);"
                    + "update persoane_juridice set status = 2 where id = (select idPersJuridica from clienti where id = " + client + ")");
        }
    }
}
