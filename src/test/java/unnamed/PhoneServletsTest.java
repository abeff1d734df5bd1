/*
 * Starts the program once, with its embedded web server on port 18080 and the droidsms, meniupda,
 * paging and pda modules. The tests then talk to it over plain HTTP, the way a phone or a browser
 * would. call sends a GET, or a form-encoded POST when a body is given, and returns the response
 * text. status reads a message's status column straight from the database. All tests share the one
 * running server and the test database, and the SMS test clears droid_sms first so the rows it
 * expects are the only ones.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.restaurant.logic.RestLogic;

public class PhoneServletsTest {

    /** The window-less start with the phone and web modules, their web apps on port 18080. */
    @BeforeClass
    public static void start() throws Exception {
        // The test database is opened before the program starts and before AppSettings.load, an
        // argument of start2, is evaluated.
        TestDb.open();
        MainWindow.dbSection = true;
        // The droidsms user and password given here are the credentials the tests send as the user
        // and password query parameters; a wrong password gets the reply Failed.
        ModulesTest.programBehindTheLicence().start2(new String[] {"-jettyport", "18080", "-modules",
                "droidsms,meniupda,paging,pda", "-droidsmsuser", "telefon", "-droidsmspassword", "secret"}, AppSettings.load());
    }

    static String call(String path, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        // A null body means a GET; otherwise setDoOutput with a written body turns the request
        // into a POST carrying the form-encoded text.
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws on an HTTP error status, so a failing servlet fails the test here
        // instead of returning an error page.
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static int status(int id) throws Exception {
        try (Connection conn = ConnectionFactory.getInstance().createConnection(10); Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("select status from droid_sms where id = " + id)) {
            // Only the first row is read; with no row for the id, getInt throws an SQLException
            // and the test fails.
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void thePhoneReadsTheWaitingSmsAndReportsThem() throws Exception {
        // Row 41 has no status and row 42 has status 2, so only 41 is expected in the waiting
        // list, each line written as id|number|text.
        TestDb.sql("delete from droid_sms");
        TestDb.sql("insert into droid_sms(id, number, text, retrycount) values (41, '0722000001', 'Comanda e gata', 3)");
        TestDb.sql("insert into droid_sms(id, number, text, retrycount, status) values (42, '0722000002', 'Trimis', 3, 2)");
        TestDb.syncIds("droid_sms");

        assertEquals("41|0722000001|Comanda e gata\n", call("/droidsms/GetSmsToSend?user=telefon&password=secret", null));
        assertEquals("Failed", call("/droidsms/GetSmsToSend?user=telefon&password=gresit", null));
        // The status call moves 41 to 2 and the report call moves it to 3, after which
        // GetSmsToSend returns an empty body.
        assertEquals("OK", call("/droidsms/SmsStatus?user=telefon&password=secret&id=41&status=OK", null));
        assertEquals(2, status(41));
        assertEquals("OK", call("/droidsms/SmsReport?user=telefon&password=secret&id=41&status=OK", null));
        assertEquals(3, status(41));
        assertEquals("", call("/droidsms/GetSmsToSend?user=telefon&password=secret", null));
    }

    @Test
    public void anIncomingCallReachesTheScreensAndTheQueuedSmsGoesToThePhone() throws Exception {
        Vector<String> callers = new Vector<>();
        RestLogic.getInstance().phoneListeners.add(new PhoneListener() {
            @Override
            public void onPickUp(String phone) {
                callers.add(phone);
            }

            @Override
            public void onHangUp(String extension) {}
        });
        // The caller's number travels as XML in the form field xml and, by the assertion below,
        // reaches onPickUp before the response comes back.
        call("/droidsms/AlertOnCall", "xml=" + URLEncoder.encode("<call><number>0722000003</number></call>", "UTF-8"));
        assertEquals("[0722000003]", callers.toString());

        // An entry queued on the PC side is handed out by SmsFromPC as number|text and taken off
        // the queue.
        SmsQueueService.getInstance().queue.add(new SmsEntry("0722000004", "Masa rezervata"));
        assertEquals("0722000004|Masa rezervata", call("/droidsms/SmsFromPC", "xml=" + URLEncoder.encode("<sms/>", "UTF-8")));
        assertEquals(0, SmsQueueService.getInstance().queue.size());
    }

    @Test
    public void theWebModulesDeployTheirContexts() throws Exception {
        // Each web module's context must answer its root with 200; the context is the assertion
        // message, so a failure names it.
        for (String context : new String[] {"/meniupda/", "/paging/", "/pda/"}) {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:18080" + context).openConnection();
            assertEquals(context, 200, conn.getResponseCode());
        }
    }
}
