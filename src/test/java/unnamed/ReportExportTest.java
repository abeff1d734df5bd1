/*
 * Exports a one-payment customer receipts report, built by IncasariClientiReportTest, as XML and
 * as DBF while logged in as an admin user. The admin is inserted only if missing. The report's
 * user log is set to AuthManager, and FileDialogs is given OK and the two target files. The XML is
 * checked for the client field, and the DBF is checked byte by byte against the dBASE layout.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import ro.ixsanix.contabilitate.gui.IncasariClientiReport;

public class ReportExportTest {

    @Test
    public void aReportIsExportedAsXmlAndDbfAndTheActionsAreLogged() throws Exception {
        IncasariClientiReport report = IncasariClientiReportTest.reportWithOnePayment();
        TestDb.sql("delete from user_log");
        TestDb.sql("insert into users(name, login, password, is_god) select 'Admin', 'admin_h9', 'x', 1 "
                + "where not exists (select 1 from users where login = 'admin_h9')");
        AuthManager.getInstance().current = AuthManager.getInstance().login("admin_h9", "x");
        report.userLogInterface = AuthManager.getInstance();

        File xml = File.createTempFile("incasari", ".xml");
        File dbf = File.createTempFile("incasari", ".dbf");
        FileDialogs dialogs = new FileDialogs("OK", xml, dbf);
        Screens.press(report, "Xml");
        Screens.press(report, "Dbf");
        // The dialog helper is stopped once both exports are done.
        dialogs.interrupt();
        assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("<camp nume=\"Client\">Client Incasari SRL</camp>"));

        byte[] bytes = Files.readAllBytes(dbf.toPath());
        // In the dBASE header, byte 0 is the version, here 3, and bytes 4 to 7 hold the record
        // count, here 1.
        assertEquals(3, bytes[0]);
        assertEquals(1, bytes[4]);
        // Bytes 8 and 9 give the header length, little-endian: 32 bytes, plus 32 per field, plus a
        // terminator, which makes 161 for four fields.
        int header = (bytes[8] & 0xFF) | (bytes[9] & 0xFF) << 8;
        assertEquals(32 + 4 * 32 + 1, header);
        // Each record starts with a one-byte deletion flag, a space when the record is live,
        // followed by the fields encoded in windows-1250.
        assertTrue(new String(bytes, header, bytes.length - header, "windows-1250").startsWith(" Client Incasari SRL55"));
        // 0x1A marks the end of a dBASE file.
        assertEquals(0x1A, bytes[bytes.length - 1]);
        // One user_log line is expected per export.
        assertEquals("2", EditNirPanelTest.query("select count(*) from user_log where text in ('Xml Incasari clienti', 'Dbf Incasari clienti')"));
    }
}
