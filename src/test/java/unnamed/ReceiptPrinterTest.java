/*
 * Prints a receipt through ReceiptPrinter for a client from AccountService, then reads the ODT
 * file written under the working directory's documente folder. content opens an ODT's bytes as a
 * zip and returns its content.xml text, or null when there is none. The same text must come back
 * from the file_versions row through DocumenteDao's version query, and that row's crypt column
 * must read C.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

import ro.ixsanix.utils.Client;

public class ReceiptPrinterTest {

    static String content(byte[] odt) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(odt))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().equals("content.xml")) {
                    return new String(zip.readAllBytes(), "UTF-8");
                }
            }
        }
        return null;
    }

    @Test
    public void theReceiptIsFilledFromItsTemplateAndKeptEncrypted() throws Exception {
        TestDb.open();
        // user.dir points to a new temporary directory, so the documente folder below holds only
        // files from this run.
        System.setProperty("user.dir", java.nio.file.Files.createTempDirectory("chitanta").toString());
        // The file tables are emptied so that the single file_versions row read below belongs to
        // this receipt.
        TestDb.sql("delete from file_versions; delete from files");
        Client client = AccountService.getInstance().getClient(EditNirPanelTest.supplier("Client Chitanta SRL"));
        // new Date(0) is the epoch, which is why the text shows 01-01-1970.
        new ReceiptPrinter().printReceipt("CH 9", 150.5, "avans", new Date(0), client);

        File[] documents = new File(System.getProperty("user.dir"), "documente").listFiles((d, n) -> n.startsWith("Chitanta_"));
        // The last file is taken; listFiles gives no order, but only one Chitanta_ file is
        // expected here.
        String text = content(java.nio.file.Files.readAllBytes(documents[documents.length - 1].toPath()));
        assertTrue(text, text.contains("Chitanta seria si numarul CH 9 din 01-01-1970"));
        assertTrue(text.contains("Am primit de la Client Chitanta SRL"));
        assertTrue(text.contains("suma de 150.5 lei, reprezentand avans."));

        // the document is stored encrypted and reads back the same through the DAO's query
        try (Connection conn = ConnectionFactory.getInstance().createConnection(10); Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("select crypt, id_file from file_versions")) {
            rs.next();
            assertEquals("C", rs.getString(1));
            ro.ixsanix.utils.documente.DocumenteDao dao = new ro.ixsanix.utils.documente.DocumenteDao(conn);
            // buildPreparedStatements must run before selectVersionStatement can be used.
            dao.buildPreparedStatements();
            dao.selectVersionStatement.setInt(1, rs.getInt(2));
            ResultSet version = dao.selectVersionStatement.executeQuery();
            version.next();
            // decrypted_bytes yields the ODT again, and its content.xml must equal the one from
            // the file on disk.
            assertEquals(text, content(version.getBytes("decrypted_bytes")));
        }
    }
}
