/*
 * Checks that the tracking uploader posts the audit log to the URL kept in settings and then
 * empties the log, but keeps the log when the post fails. Each test clears tracking_log first, so
 * counting its rows shows whether the upload emptied it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import receiver.ReceiverStandIn;

public class TrackingUploadTest {

    @Test
    public void theShutdownUploadSendsTheLogToTheSettingsAddressAndEmptiesIt() throws Exception {
        TestDb.open();
        TestDb.sql("delete from tracking_log");
        // The upsert sets the URL whether or not the setting already exists.
        TestDb.sql("insert into settings(name, value) values ('trackingUploadUrl', 'http://127.0.0.1:19987/tracking/upload') "
                + "on conflict (name) do update set value = excluded.value");
        // A local server on 19987 answers "OK" and records each request it gets.
        ReceiverStandIn server = new ReceiverStandIn(19987, "OK");
        try {
            AuditLog.getInstance().log("db_name", "dever_test", "general");
            new TrackingUploader(AuditLog.getInstance()).run();
        } finally {
            // The server is stopped in finally so the port is freed even when run() throws.
            server.stop();
        }
        assertEquals(1, server.received.size());
        String request = server.received.get(0);
        assertTrue(request, request.startsWith("POST /tracking/upload"));
        // The log goes out as a multipart file named tosend.xml that holds the logged value.
        assertTrue(request, request.contains("filename=\"tosend.xml\"") && request.contains("dever_test"));
        assertEquals(0, rows());
    }

    @Test
    public void theLogStaysWhenTheUploadFails() throws Exception {
        TestDb.open();
        TestDb.sql("delete from tracking_log");
        // Nothing is started on port 19983, so the post cannot connect.
        TestDb.sql("insert into settings(name, value) values ('trackingUploadUrl', 'http://127.0.0.1:19983/tracking/upload') "
                + "on conflict (name) do update set value = excluded.value");
        AuditLog.getInstance().log("db_name", "dever_test", "general");
        new TrackingUploader(AuditLog.getInstance()).run();
        assertEquals(1, rows());
    }

    static int rows() throws Exception {
        // A new connection is used so the count sees what the uploader has committed.
        try (Connection conn = ConnectionFactory.getInstance().createConnection(10); Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("select count(*) from tracking_log")) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
