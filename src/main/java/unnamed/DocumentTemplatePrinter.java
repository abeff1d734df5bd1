/*
 * Builds a filled-in OpenDocument file from a template and passes it on for storing and printing.
 * print copies the template archive entry by entry into a new file, substituting the escaped
 * values into content.xml only and leaving other entries' bytes unchanged. Only after the new
 * archive is closed does it call the handler. A single shared instance is created lazily under a
 * lock.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;

/**
 * Fills an OpenDocument template (templates/ in the program's resources) with a document's
 * values: its %%...%% fields in content.xml are replaced, the result is written under documente/
 * and handed to the print handler.
 */
public final class DocumentTemplatePrinter {

    private static DocumentTemplatePrinter instance;

    private DocumentTemplatePrinter() {
    }

    public static synchronized DocumentTemplatePrinter getInstance() {
        if (instance == null) {
            instance = new DocumentTemplatePrinter();
        }
        return instance;
    }

    /**
     * Returns the document written, or null when the template can not be read or written.
     */
    public File print(String serie, String data, String client, String detaliiClient, String adresa, String localitate,
            String observatii, String valoare, String template, DocumentPrintHandler handler, int idClient, String tipDocument) {
        File dir = new File(FileUtils.getCurrentDir(), "documente");
        dir.mkdirs();
        // The name joins the document type with the current date and time, for example a type of
        // "Factura" gives Factura_<timestamp>.odt.
        File out = new File(dir, tipDocument + "_" + Formatters.currentDateAndTimeForFileSystem.format(new java.util.Date()) + ".odt");
        // A missing template makes getResourceAsStream return null, and the ZipInputStream built
        // on it throws NullPointerException; the catch below turns that into a null result before
        // the output file is opened.
        try (InputStream in = DocumentTemplatePrinter.class.getResourceAsStream("/templates/" + template);
                ZipInputStream zin = new ZipInputStream(in);
                ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(out))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                byte[] bytes = zin.readAllBytes();
                if (entry.getName().equals("content.xml")) {
                    // Each field is escaped before it is inserted, and a null value leaves the
                    // placeholder replaced by nothing.
                    bytes = new String(bytes, StandardCharsets.UTF_8).replace("%%tip_document%%", xml(tipDocument))
                            .replace("%%serie%%", xml(serie)).replace("%%data%%", xml(data)).replace("%%client%%", xml(client))
                            .replace("%%detalii_client%%", xml(detaliiClient)).replace("%%adresa%%", xml(adresa))
                            .replace("%%localitate%%", xml(localitate)).replace("%%observatii%%", xml(observatii))
                            .replace("%%valoare%%", xml(valoare)).getBytes(StandardCharsets.UTF_8);
                }
                ZipEntry copy = new ZipEntry(entry.getName());
                // "mimetype" ramane primul si necomprimat, cum cere formatul
                if (entry.getName().equals("mimetype")) {
                    copy.setMethod(ZipEntry.STORED);
                    // ZipOutputStream rejects a STORED entry whose size and CRC are not set before
                    // putNextEntry, so both are computed from the bytes here; every other entry is
                    // deflated.
                    copy.setSize(bytes.length);
                    CRC32 crc = new CRC32();
                    crc.update(bytes);
                    copy.setCrc(crc.getValue());
                }
                zout.putNextEntry(copy);
                zout.write(bytes);
                zout.closeEntry();
            }
        } catch (IOException | NullPointerException e) {
            Logger.logException(this, e);
            return null;
        }
        // The try block has closed the output archive by now, so the handler receives a complete
        // file.
        handler.handle(out, idClient, tipDocument);
        return out;
    }

    private static String xml(String text) {
        // The ampersand must be replaced first: replacing it last would turn the "&lt;" just
        // produced into "&amp;lt;". For example, a<b&c becomes a&lt;b&amp;c.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
