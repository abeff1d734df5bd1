/*
 * Exercises the imports of the actions panel through its buttons, with file choosers and prompts
 * answered by FileDialogs, and checks the rows each import leaves in the database. Codes carry
 * this run's random N, so queries find only this run's rows. Helpers build the input files: plain
 * text, an Excel sheet and dBase III files.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.restaurant.gui.ActiuniPanel;

/**
 * The imports of the actions screen that came with it: WinMentor articles, products from Excel,
 * Nessus menu and recipes, NIRs and bills from XML, and ASSCON's dBase files.
 */
public class ActiuniImportsTest {

    // codes of this run: the tests' database keeps the rows of earlier runs
    static final int N = 10000 + new java.util.Random().nextInt(80000);

    static String q(String sql) throws Exception {
        // Yields one value of the query as text, so numbers are compared as strings.
        return EditNirPanelTest.query(sql);
    }

    /** The company of this name, read as the program reads it (its text may be stored encrypted). */
    static ClientPersJuridica company(String name) {
        // Clients are read through the service and compared in clear, since stored company text
        // may be encrypted; with several matches the last one wins.
        ClientPersJuridica found = null;
        for (ro.ixsanix.utils.Client c : AccountService.getInstance().getClients()) {
            if (c instanceof ClientPersJuridica && name.equals(((ClientPersJuridica) c).getCompanyName())) {
                found = (ClientPersJuridica) c;
            }
        }
        return found;
    }

    static File file(String suffix, String text) throws Exception {
        // A new temporary file on each call, holding the text as given.
        File f = File.createTempFile("actiuni", suffix);
        Files.writeString(f.toPath(), text);
        return f;
    }

    /** A dBase III file of character fields. */
    static File dbf(String[] fields, String[]... rows) throws Exception {
        // Every field is 20 characters wide, so values must fit in 20 characters and field names
        // in 11.
        int length = 20;
        // Size is the 32-byte header, 32 bytes per field descriptor, the 0x0D terminator (together
        // the 33), one flag byte plus 20 per field for each row, and the 0x1A end byte. Three
        // fields and one row give 33 + 96 + 61 + 1 = 191.
        ByteBuffer b = ByteBuffer.allocate(33 + 32 * fields.length + rows.length * (1 + length * fields.length) + 1)
                .order(ByteOrder.LITTLE_ENDIAN);
        // Header: version 3, three date bytes, then the row count, header length and record length
        // in little-endian order, then 20 reserved bytes.
        b.put((byte) 3).put(new byte[] {101, 1, 1}).putInt(rows.length).putShort((short) (33 + 32 * fields.length))
                .putShort((short) (1 + length * fields.length)).put(new byte[20]);
        for (String f : fields) {
            // Each descriptor is 32 bytes: the name NUL-padded to 11, type C, 4 reserved bytes,
            // the field length and 15 reserved bytes.
            b.put(String.format("%-11s", f).replace(' ', '\0').getBytes()).put((byte) 'C').put(new byte[4]).put((byte) length)
                    .put(new byte[15]);
        }
        b.put((byte) 0x0D);
        for (String[] row : rows) {
            // A space flags the row as not deleted.
            b.put((byte) ' ');
            for (String v : row) {
                // Values are padded on the right with spaces to the field width.
                b.put(String.format("%-" + length + "s", v).getBytes());
            }
        }
        b.put((byte) 0x1A);
        File f = File.createTempFile("asscon", ".dbf");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    @Test
    public void importsWinMentorArticlesExcelProductsAndNessusMenus() throws Exception {
        ActiuniPanel panel = ActiuniPanelTest.openPanel();
        // The third line, Articol_2=gresit, has a single field, so it is reported as Linia 3,
        // while the first article is still imported at 3.5.
        File articles = file(".txt", "[Articole]\r\nArticol_1=WM" + N + ";Faina WM;kg;3.5\r\nArticol_2=gresit\r\n");
        ActiuniPanelTest.press(panel, "Import Winmentor Articole", new FileDialogs("Yes", articles));
        String stock = q("select id from stocks where unique_code = 'WM" + N + "' and label = 'Faina WM'");
        assertEquals("3.5", q("select pret_vz from modificari_pret where id_stock = " + stock));
        assertTrue(Files.readString(new File(ro.prinezo.utils.noarch.FileUtils.getTempDir(), "erori_import_winmentor.txt").toPath())
                .contains("Linia 3"));

        File xls = File.createTempFile("produse", ".xls");
        WritableWorkbook wb = Workbook.createWorkbook(xls);
        WritableSheet sheet = wb.createSheet("Produse", 0);
        String[] row = {"Bucatarie XLS", "Ciorbe XLS", "Ciorba XLS", String.valueOf(N), "12.5", "buc", "", "", "3", "5941234567890"};
        for (int c = 0; c < row.length; c++) {
            // Row 0 holds titles and row 1 the product; the checks below read back its code, price
            // 12.5, barcode, and the 3 as the stock's eta.
            sheet.addCell(new Label(c, 0, "titlu"));
            sheet.addCell(new Label(c, 1, row[c]));
        }
        wb.write();
        wb.close();
        FileDialogs dialogs = new FileDialogs("Produs finit", xls);
        // The fill text XL ends up before the code, as cod_sync XL + N below shows.
        dialogs.fill = "XL";
        assertEquals("Import efectuat", ActiuniPanelTest.press(panel, "Import produse excel", dialogs));
        String product = q("select id from products where cod_sync = 'XL" + N + "' and label = 'Ciorba XLS'");
        assertEquals("12.5", q("select sell_price from produse_reteta where id_product = " + product));
        assertEquals("5941234567890", q("select barcode from products_barcodes where id_product = " + product));
        assertEquals("3", q("select s.eta from stocks s join produse_finite f on f.id_stock = s.id where f.id_product = " + product));

        // Pipe-separated fields: the menu line gives code, product, subcategory, category and
        // price 25; the recipe line gives product code, stock, unit and quantity 0.2.
        File menu = file(".csv", "NS" + N + "|Pizza Nessus|Pizza NS|Bucatarie NS|25\n");
        File recipe = file(".csv", "NS" + N + "|Faina NS|kg|0.2\n");
        ActiuniPanelTest.press(panel, "Import Nessus", new FileDialogs("Yes", menu, recipe));
        product = q("select p.id from products p join subcategories s on p.id_subcategory = s.id join categories c on "
                + "s.id_category = c.id where p.cod_sync = 'NS" + N + "' and s.label = 'Pizza NS' and c.label = 'Bucatarie NS'");
        assertEquals("25", q("select sell_price from produse_reteta where id_product = " + product));
        assertEquals("0.2", q("select r.quantity from recipes r join produse_reteta p on r.id_parent = p.id join stocks s on "
                + "r.id_stock = s.id where s.label = 'Faina NS' and p.id_product = " + product));
    }

    @Test
    public void importsNirsAndBillsFromXml() throws Exception {
        ActiuniPanel panel = ActiuniPanelTest.openPanel();
        // Each insert takes max(id) of the table before it, so the subcategory and product hang on
        // the rows just added.
        TestDb.sql("insert into tva (cota) values (0.09); insert into magazii (label) values ('Magazie XML');"
                + "insert into stocks (label) values ('Lapte XML');"
                + "insert into categories (label) values ('Bar XML');"
                + "insert into subcategories (id_category, label) select max(id), 'Cafea XML' from categories;"
                + "insert into products (label, id_subcategory, cod) select 'Cafea XML', max(id), " + N + " from subcategories");
        // the bill goes on a table of this run: the orders of earlier runs have the same date
        int table = TestDb.id("insert into tables (label) values ('X1') returning id");
        int other = TestDb.id("insert into tables (label) values ('X2') returning id");
        // The NIR line points at the newest stock, warehouse and VAT rate by id; its quantity 10
        // is what the stock card shows as intrata.
        File nir = file(".xml", "<factura furnizor=\"7\" serie=\"XML-" + N + "\" data=\"2001-04-01 09:00\"><nir numar=\"1\">"
                + "<linie stoc=\"" + q("select max(id) from stocks") + "\" denumire=\"Lapte XML\" um=\"l\" cantitate=\"10\" "
                + "pretAchizitie=\"3\" adaos=\"0\" pretVanzare=\"3\" pretVanzareTva=\"3.27\" magazie=\""
                + q("select max(id) from magazii") + "\" tva=\"" + q("select max(id) from tva") + "\"/></nir></factura>");
        assertEquals("Import efectuat", ActiuniPanelTest.press(panel, "Import niruri xml", new FileDialogs("Yes", nir)));
        assertEquals("10", q("select m.intrata from fisa_magazie m join facturi f on m.id_document = f.id where f.serie_factura = 'XML-" + N + "'"));

        // The second note holds a product code with no product; the check below expects no order
        // at all on its table, while the first note is stored.
        File notes = file(".xml", "<note><nota masa=\"" + table + "\" ospatar=\"1\" data=\"2001-04-02 13:00\">"
                + "<produs cod=\"" + N + "\" cantitate=\"3\" pret=\"6\"/></nota><nota masa=\"" + other + "\" ospatar=\"1\" "
                + "data=\"2001-04-02 14:00\"><produs cod=\"" + N + "\" cantitate=\"1\" pret=\"6\"/><produs cod=\"99999999\"/></nota></note>");
        FileDialogs chooser = new FileDialogs("OK", notes);
        Screens.press(panel, "Import note");
        chooser.interrupt();
        // Quantity 3, unit price 6 and order status 4, joined into one string.
        assertEquals("3 6 4", q("select s.quantity_float || ' ' || s.ppu || ' ' || o.status from sales s join orders o on "
                + "s.id_order = o.id where o.id_table = " + table + " and o.closedate = '2001-04-02 13:00'"));
        assertEquals("0", q("select count(*) from orders where id_table = " + other));
    }

    @Test
    public void importsAssconFilesAndStopsAtTheFirstThatFails() throws Exception {
        ActiuniPanel panel = ActiuniPanelTest.openPanel();
        TestDb.sql("insert into magazii (label) values ('Magazie AS')");
        // Four files in the order they are chosen: articles, stock quantities with prices,
        // companies, and banks matched to companies by CUI.
        File nomstoc = dbf(new String[] {"COD", "DENUMIRE", "UM"}, new String[] {"AS" + N, "Zahar AS", "kg"});
        File stocuri = dbf(new String[] {"COD", "CANTITATE", "PRET"}, new String[] {"AS" + N, "10", "4.5"});
        File firme = dbf(new String[] {"DENUMIRE", "CUI", "NRRC", "ADRESA", "LOCALIT"},
                new String[] {"Firma AS" + N, "RO" + N, "J12/1/2001", "Str. A 1", "Cluj"});
        File banci = dbf(new String[] {"CUI", "BANCA", "CONT"}, new String[] {"RO" + N, "Banca AS", "RO49AAAA"});
        FileDialogs dialogs = new FileDialogs("OK", nomstoc, stocuri, firme, banci);
        ActiuniPanelTest.press(panel, "Import ASSCON", dialogs);
        // Each of the four files reports success in its own message.
        assertEquals(4, dialogs.messages.stream().filter(m -> m.contains(Messages.operatieExecutata)).count());
        assertEquals("10 4.5", q("select m.intrata || ' ' || m.buy_price from fisa_magazie m join stocks s on m.id_stock = s.id "
                + "where s.unique_code = 'AS" + N + "' and s.label = 'Zahar AS'"));
        ClientPersJuridica firma = company("Firma AS" + N);
        assertEquals("Banca AS RO49AAAA J12/1/2001", firma.getBank() + " " + firma.getBankIban() + " " + firma.getJ());

        // Stock card entries before the failing run, compared afterwards.
        String entries = q("select count(*) from fisa_magazie m join stocks s on m.id_stock = s.id where s.unique_code = 'AS" + N + "'");
        // The first file is not dBase, so the import fails there, and the valid stocuri file after
        // it adds no entry.
        dialogs = new FileDialogs("OK", file(".dbf", "nu este dbf"), stocuri);
        assertEquals(Messages.operatieEsuata, ActiuniPanelTest.press(panel, "Import ASSCON", dialogs));
        assertEquals(entries, q("select count(*) from fisa_magazie m join stocks s on m.id_stock = s.id where s.unique_code = 'AS" + N + "'"));
    }
}
