/*
 * Tests the actions panel's import buttons end to end. Each test seeds rows, writes a temporary
 * file in the layout the button reads, and presses the button while a FileDialogs answers the
 * confirmation and hands over the file. It then checks the rows the import wrote with SQL. Codes
 * are built from N so that rows left in the shared test database by earlier runs don't match the
 * queries. The first test covers barcodes, prices, recipes, products and loyalty cards, the second
 * the accounting CSV imports and an export read back, and the third the buy price a transfer
 * takes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import ro.ixsanix.restaurant.gui.ActiuniPanel;

/**
 * The initialisation buttons of the actions screen, each on a file of the layout its
 * confirmation shows: barcodes, prices, recipes, products, loyalty cards, partners and the
 * Ciel, MasterERP and Magister exports.
 */
public class ActiuniInitImportsTest {

    // codes of this run: the tests' database keeps the rows of earlier runs
    static final int N = ActiuniImportsTest.N;

    /**
     * Delegates to the shared query helper, whose result is compared as text, so a count of two is
     * asserted as "2".
     */
    static String q(String sql) throws Exception {
        return EditNirPanelTest.query(sql);
    }

    /**
     * Writes text to a temporary file with the given suffix and presses the button with "Yes" as
     * the answer and that file as the pick. It returns the last message the panel showed.
     */
    static String press(ActiuniPanel panel, String button, String text, String suffix) throws Exception {
        return ActiuniPanelTest.press(panel, button, new FileDialogs("Yes", ActiuniImportsTest.file(suffix, text)));
    }

    @Test
    public void changesBarcodesAndPricesAndImportsProductsRecipesAndCards() throws Exception {
        // Opens the database on the first call only, then the actions screen.
        ActiuniPanel panel = ActiuniPanelTest.openPanel();
        // Each insert selects max(id) of the table above it, so every row links to the one
        // inserted just before it. The product gets code N and a recipe price of 5. The promotion
        // is the one the card step below picks.
        TestDb.sql("insert into categories (label) values ('Bar IN');"
                + "insert into subcategories (id_category, label) select max(id), 'Ceai IN' from categories;"
                + "insert into products (label, id_subcategory, cod) select 'Ceai IN', max(id), " + N + " from subcategories;"
                + "insert into produse_reteta (id_product, sell_price) select max(id), 5 from products;"
                + "insert into promotions (label) values ('Promo Card IN" + N + "')");
        // The product inserted above, as it holds the highest id.
        String ceai = q("select max(id) from products");
        // Each line reads "code|barcode|barcode", so product N gets two barcodes and the count
        // below is 2.
        press(panel, "Modifica cod bare", N + "|5940000000001|5940000000002\n", ".csv");
        assertEquals("2", q("select count(*) from products_barcodes where id_product = " + ceai));
        // An unknown code fails the whole operation, and the message names the code that was not
        // found.
        assertEquals(Messages.operatieEsuata + ": Produs necunoscut: 99999999", press(panel, "Modifica preturi", "99999999|1\n", ".csv"));
        // Sets product N's price from the seeded 5 to 14.5.
        press(panel, "Modifica preturi", N + "|14.5\n", ".csv");
        assertEquals("14.5", q("select sell_price from produse_reteta where id_product = " + ceai));
        // Line layout is "product code|ingredient|unit|quantity". It gives product N a recipe line
        // of 0.01.
        press(panel, "Import retetar CSV", N + "|Zahar IN|kg|0.01\n", ".csv");
        assertEquals("0.01", q("select r.quantity from recipes r join produse_reteta p on r.id_parent = p.id where p.id_product = " + ceai));

        // Builds a one-sheet workbook with jxl. Row 0 holds "titlu" in every column and row 1
        // holds the data. Going by the assert, the third cell becomes cod_sync, the fifth the
        // price (22), the sixth the ingredient stock and the eighth its quantity (0.05).
        File xls = File.createTempFile("retetar", ".xls");
        WritableWorkbook wb = Workbook.createWorkbook(xls);
        WritableSheet sheet = wb.createSheet("Retetar", 0);
        String[] row = {"Bar XR", "Cocktail XR", "XR" + N, "Mojito XR", "22", "Rom XR", "l", "0.05"};
        for (int c = 0; c < row.length; c++) {
            sheet.addCell(new Label(c, 0, "titlu"));
            sheet.addCell(new Label(c, 1, row[c]));
        }
        // The sheet reaches the file only on write, and close completes it before the import reads
        // it.
        wb.write();
        wb.close();
        // Goes through ActiuniPanelTest.press directly because the file is already written.
        ActiuniPanelTest.press(panel, "Import produse si retetar XLS", new FileDialogs("Yes", xls));
        assertEquals("22 0.05", q("select p.sell_price || ' ' || r.quantity from produse_reteta p join products pr on p.id_product = pr.id "
                + "join recipes r on r.id_parent = p.id join stocks s on r.id_stock = s.id where pr.cod_sync = 'XR" + N + "' and s.label = 'Rom XR'"));

        // Code N + 5000 keeps this product apart from product N above. The category attribute
        // becomes the subcategory's label and pret the sell price, as the assert shows.
        press(panel, "Import produse xml", "<produse sectie=\"Bar PX\"><produs cod=\"" + (N + 5000) + "\" categorie=\"Sucuri PX\" pret=\"9\">Suc PX"
                + "</produs></produse>", ".xml");
        assertEquals("9 Sucuri PX", q("select p.sell_price || ' ' || s.label from products pr join produse_reteta p on p.id_product = pr.id "
                + "join subcategories s on pr.id_subcategory = s.id where pr.cod = " + (N + 5000) + " and pr.label = 'Suc PX'"));

        // Initialised before the card dialog, which is answered with the name of the promotion
        // inserted at the start.
        PromotionManager.init();
        File cards = File.createTempFile("carduri", ".csv");
        FileDialogs dialogs = new FileDialogs("Promo Card IN" + N, cards);
        // The one text prompt is answered with 3. That yields three lines in the file and three
        // client rows of that promotion.
        dialogs.texts = new String[] {"3"};
        ActiuniPanelTest.press(panel, "Generare carduri fidelitate", dialogs);
        assertEquals(3, Files.readAllLines(cards.toPath()).size());
        // card = card_stop: each generated card is a range of a single number.
        assertEquals("3", q("select count(*) from promotii_clienti c join promotions p on c.id_promotie = p.id where p.label = 'Promo Card IN" + N + "' "
                + "and c.card = c.card_stop and c.card in ('" + String.join("','", Files.readAllLines(cards.toPath())) + "')"));
    }

    @Test
    public void importsPartnersGoodsInvoicesTransfersAndStocksOfTheAccountingPrograms() throws Exception {
        ActiuniPanel panel = ActiuniPanelTest.openPanel();
        // Two warehouses are seeded for the transfer. A 9% VAT rate is added to match the TVA
        // column of 9 in the rows below.
        TestDb.sql("insert into magazii (label) values ('Depozit CT" + N + "'), ('Bar CT" + N + "'); insert into tva (cota) values (0.09)");
        // Pipe layout is name|CUI|register|street|city|bank|IBAN. The assert reads back the CUI,
        // city and IBAN.
        press(panel, "Import persoane juridice CSV", "Firma CSV" + N + "|RO1" + N + "|J1/2/2001|Str B|Iasi|Banca CSV|RO11BBBB\n", ".csv");
        ro.ixsanix.clienti.ClientPersJuridica firma = ActiuniImportsTest.company("Firma CSV" + N);
        assertEquals("RO1" + N + " Iasi RO11BBBB", firma.getCui() + " " + firma.getCity() + " " + firma.getBankIban());
        // The header line is followed by one company whose CUI RO3 + N is the partner of the
        // invoice and stock rows below.
        press(panel, "Import persoane juridice Ciel", "Denumire;CUI;Reg;Adresa;Localitate;Banca;Cont\n"
                + "Firma Ciel;RO3" + N + ";J2/3/2001;Str C;Arad;Banca C;RO22CCCC\n", ".csv");
        // Code CF + N becomes both the stock's unique_code and the product's cod_sync.
        press(panel, "Import produse finite Ciel", "Cod;Denumire;UM;Pret;Grupa\nCF" + N + ";Paine CF;buc;3;Panificatie CF\n", ".csv");
        assertEquals("CF" + N, q("select s.unique_code from stocks s join produse_finite f on f.id_stock = s.id join products p on "
                + "f.id_product = p.id where p.cod_sync = 'CF" + N + "' and p.label = 'Paine CF'"));
        // Goods-in invoice GE-N for 50 at 1.5 of the finished product CF + N. Its stock rows are
        // those of type_document 2 linked to that invoice.
        press(panel, "Import intrare marfa Ciel", "Numar;Data;CUI;Cod;Denumire;UM;Cantitate;Pret;TVA\n"
                + "GE-" + N + ";05.04.2001;RO3" + N + ";CF" + N + ";Paine CF;buc;50;1.5;9\n", ".csv");
        assertEquals("50 1.5", q("select m.intrata || ' ' || m.buy_price from fisa_magazie m join facturi f on m.id_document = f.id "
                + "where m.type_document = 2 and f.serie_factura = 'GE-" + N + "'"));
        // The export's message ends with the file's path after "salvate la ". The file is read as
        // windows-1250.
        File winMentor = new File(ActiuniPanelTest.after(ActiuniPanelTest.press(panel, "Export WinMentor", new FileDialogs("Yes")), "salvate la ", null));
        // The text from this invoice's NrDoc up to its "[Items" section must end in
        // TotalArticole=1, the one line imported.
        String nir = ActiuniPanelTest.after(Files.readString(winMentor.toPath(), java.nio.charset.Charset.forName("windows-1250")), "NrDoc=GE-" + N, "[Items");
        assertTrue(nir, nir.trim().endsWith("TotalArticole=1"));
        winMentor.delete();
        // 4 at a price of 3, so total_general is 4 × 3 = 12.
        press(panel, "Import facturi vanzare Ciel", "Serie;Numar;Data;CUI;Cod;Cantitate;Pret;TVA\nCV;" + N + ";06.04.2001;RO3" + N + ";CF" + N + ";4;3;9\n", ".csv");
        assertEquals("12 4", q("select f.total_general || ' ' || i.quantity from facturi_emise f join facturi_emise_items i on "
                + "i.id_factura = f.id where f.serie_factura = 'CV' and f.numar = '" + N + "'"));
        // Moves 5 of CF + N from the depot to the bar. The check reads the entry of type_document
        // 4 in the bar.
        press(panel, "Import transferuri Ciel", "Numar;Data;Sursa;Destinatie;Cod;Cantitate\n" + N + ";07.04.2001;Depozit CT" + N + ";Bar CT" + N + ";CF" + N + ";5\n", ".csv");
        assertEquals("5", q("select m.intrata from fisa_magazie m join magazii w on m.id_magazie = w.id join stocks s on m.id_stock = s.id "
                + "where m.type_document = 4 and w.label = 'Bar CT" + N + "' and s.unique_code = 'CF" + N + "'"));
        // Stock per supplier is recorded on a document of series 'Stoc initial' holding the 20
        // units of MG + N.
        press(panel, "Import Stoc Magister pe Furnizori", "CUI;Cod;Denumire;UM;Cantitate;Pret;TVA\nRO3" + N + ";MG" + N + ";Ulei MG;l;20;7;19\n", ".csv");
        assertEquals("20", q("select m.intrata from fisa_magazie m join stocks s on m.id_stock = s.id join facturi f on m.id_document = f.id "
                + "where s.unique_code = 'MG" + N + "' and f.serie_factura = 'Stoc initial'"));

        press(panel, "Import produse finite MasterERP", "Cod;Denumire;UM;Pret;Grupa\nME" + N + ";Covrig ME;buc;2;Patiserie ME\n", ".csv");
        // The recipe names product ME + N, which the product import just above creates, and adds
        // raw material MP + N at 0.1.
        press(panel, "Import retetar MasterERP", "Produs;Denumire;Cod MP;Materie prima;UM;Cantitate\nME" + N + ";Covrig ME;MP" + N + ";Faina ME;kg;0.1\n", ".csv");
        assertEquals("0.1", q("select r.quantity from recipes r join produse_reteta p on r.id_parent = p.id join products pr on "
                + "p.id_product = pr.id join stocks s on r.id_stock = s.id where pr.cod_sync = 'ME" + N + "' and s.unique_code = 'MP" + N + "'"));
    }

    @Test
    public void aCielTransferMovesTheGoodsAtTheBuyPriceOfThatDaysNir() throws Exception {
        ActiuniPanel panel = ActiuniPanelTest.openPanel();
        // The bar's id places the stock entry below in it, since the transfer leaves from the bar.
        int bar = TestDb.id("insert into magazii (label) values ('Bar TR" + N + "') returning id");
        TestDb.sql("insert into magazii (label) values ('Depozit TR" + N + "')");
        int stock = TestDb.id("insert into stocks (label, unique_code) values ('Zahar TR', 'TR" + N + "') returning id");
        // On the transfer's day, the bar holds 10 units bought at 20, worth 200.
        TestDb.sql("insert into fisa_magazie (id_stock, id_magazie, type_document, time_document, buy_price, intrata, val_intrata_pa) "
                + "values (" + stock + ", " + bar + ", 2, '2001-04-08 10:00', 20, 10, 200)");
        // Moves 4 units from the bar to the depot on the day of that entry.
        press(panel, "Import transferuri Ciel", "Numar;Data;Sursa;Destinatie;Cod;Cantitate\n" + N + ";08.04.2001;Bar TR" + N
                + ";Depozit TR" + N + ";TR" + N + ";4\n", ".csv");
        // The transfer's line and every stock row of type 4 for the transfer carry 20. So min and
        // max together prove no row took another price.
        assertEquals("20 20 20", q("select min(i.buy_price) || ' ' || min(m.buy_price) || ' ' || max(m.buy_price) from transfer_items i "
                + "join fisa_magazie m on m.id_document = i.id_transfer and m.type_document = 4 where i.id_stock = " + stock));
    }
}
