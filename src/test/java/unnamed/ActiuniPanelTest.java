/*
 * Opens the actions screen the way the licensed main window does, and shares openPanel, press and
 * after with the other tests. The main test seeds one day's closed order, payment and supplier NIR
 * on a random day, then runs the pipe-separated CSV export for that day and checks each file. It
 * then changes the supplier's city and exports the next day to check that only that change is
 * listed. After that it reads back the two other exports and deletes all the written files. The
 * second test imports a two-line goods-in CSV and checks both lines in the export.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.restaurant.gui.ActiuniPanel;

/**
 * The actions screen opens from the main window of the licensed Restaurant app, and its
 * accounting exports write a supplier invoice and a day's sales: UiPath's CSVs,
 * WinMentor's invoices and Platphorma's sold lines.
 */
public class ActiuniPanelTest {

    /**
     * Static, so it holds for every test class in the same JVM.
     */
    private static boolean dbOpen;

    // the database is opened once in the JVM, as the start does: the services keep its pool
    static ActiuniPanel openPanel() throws Exception {
        if (!dbOpen) {
            TestDb.open();
            dbOpen = true;
        }
        // Settings are applied on every call, even when the database is already open.
        AppSettings3.apply(AppSettings.getInstance());
        // loadPanels is private and is reached through reflection. It gets a licence for
        // "Restaurant" alone and an empty second list.
        Method loadPanels = LicenseController.class.getDeclaredMethod("loadPanels", Vector.class, Vector.class);
        loadPanels.setAccessible(true);
        loadPanels.invoke(LicenseController.getInstance(), new Vector<>(List.of("Restaurant")), new Vector<String>());
        // A fresh content panel for the screen to open into.
        MainWindow.contentPanel = new JPanel(new BorderLayout());
        BaseFrame[] opened = new BaseFrame[1];
        // Opens on the event thread and waits. The one-slot array carries the opened frame out of
        // the lambda.
        SwingUtilities.invokeAndWait(() -> opened[0] = MainWindow.openPanel("ro.ixsanix.restaurant.gui.ActiuniPanel"));
        return (ActiuniPanel) opened[0];
    }

    /** Presses the button, answering its dialogs; the last message shown. */
    static String press(ActiuniPanel panel, String button, FileDialogs dialogs) throws Exception {
        Screens.press(panel, button);
        // Stops the answerer once the press has returned.
        dialogs.interrupt();
        // Takes the last message and strips the html wrapper. With no message recorded, the index
        // is -1 and the call throws.
        return dialogs.messages.get(dialogs.messages.size() - 1).replace("<html>", "").replace("</html>", "");
    }

    static String after(String text, String start, String end) {
        // Returns the text after start, up to the first end after it, or to the end of the text
        // when end is null. For example, after("saved at /tmp/x", "at ", null) gives "/tmp/x".
        int i = text.indexOf(start) + start.length();
        return end == null ? text.substring(i) : text.substring(i, text.indexOf(end, i));
    }

    @Test
    public void exportsTheAccountsForUiPathWinMentorAndPlatphorma() throws Exception {
        ActiuniPanel panel = openPanel();
        // a day of its own for each run, so that the day's documents are this run's only
        java.time.LocalDate day = java.time.LocalDate.of(1990, 1, 1).plusDays(new java.util.Random().nextInt(10000));
        // One day in three formats: ISO for the SQL rows, dd.MM.yyyy as the files write it, and
        // dd-MM-yyyy as typed in the date prompts and used in the receipt document's name.
        String iso = day.toString(), dotted = day.format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        String dashed = day.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        // its rows by the ids they got: another test's rows may hold higher ids
        TestDb.sql("insert into tva (cota) values (0.19)");
        // The warehouse's analytic '01' and the kind's code '371' make up the account 371.01.19
        // asserted in the goods-in lines, together with the VAT rate 19.
        int warehouse = TestDb.id("insert into magazii (label, cod, analitic) values ('Magazie UiPath', '01', '01') returning id");
        int kind = TestDb.id("insert into tip_articol (cod, nume) values ('371', 'Marfuri') returning id");
        int location = TestDb.id("insert into locations (name) values ('Sala UiPath') returning id");
        int table = TestDb.id("insert into tables (label, id_locatie) values ('U1', " + location + ") returning id");
        int category = TestDb.id("insert into categories (label, analitic) values ('Bar UiPath', 'BAR') returning id");
        int sub = TestDb.id("insert into subcategories (id_category, label) values (" + category + ", 'Bauturi UiPath') returning id");
        int product = TestDb.id("insert into products (label, id_subcategory, cod) values ('Produs UiPath', " + sub + ", 91001) returning id");
        TestDb.sql("insert into produse_reteta (id_product, sell_price) values (" + product + ", 10)");
        int unit = ModificationService.getInstance().add("buc UiPath");
        int stock = TestDb.id("insert into stocks (label, id_unit, id_tip_articol) values ('Produs UiPath', " + unit + ", " + kind + ") returning id");
        TestDb.sql("insert into produse_finite (id_stock, id_product) values (" + stock + ", " + product + ")");
        // The order opens and closes at midday of the chosen day. It sells 2 at 10 with 19% VAT
        // and is paid with 20, the amount the cash file shows.
        int order = TestDb.id("insert into orders (id_table, status, opendate, closedate, fiscal, protocol) values (" + table + ", 4, "
                + "'" + iso + " 12:00', '" + iso + " 12:30', 'true', 'false') returning id");
        TestDb.sql("insert into sales (id_order, id_product, quantity_float, ppu, cota_tva) values (" + order + ", " + product + ", 2, 10, 19);"
                + "insert into rest_incasari (id_order, id_tip_plata, suma) values (" + order + ", 1, 20)");
        ClientPersJuridica supplier = new ClientPersJuridica();
        supplier.setCompanyName("Furnizor UiPath");
        // The CUI is stored with its prefix and a space. The goods-in files show 4455667 alone,
        // while the changes file keeps "RO 4455667".
        supplier.setCui("RO 4455667");
        supplier.setCity("Cluj");
        int supplierId = AccountService.getInstance().addClient(supplier, "1");
        Vector<NirEntryFull> lines = new Vector<>();
        // The line holds 5 units at a buy price of 4, so the entries file shows quantity 5.00,
        // value 20 and price 4.00.
        lines.add(new NirEntryFull(0, 0, stock, "Produs UiPath", "buc", 5, 4, 0, 4, 4.76, 3.8, unit, 0, warehouse, "",
                DbManager.getInstance().findTvaId(0.19)));
        // The supplier invoice TST-U1 is dated 10:00 on the chosen day, so the day's export picks
        // it up.
        DbManager.getInstance().saveNir(null, supplierId, "TST-U1", Timestamp.valueOf(iso + " 10:00:00"), -1, 2, lines);

        FileDialogs dialogs = new FileDialogs("OK");
        // The two prompts, presumably start and end of the period, both get the same day.
        dialogs.texts = new String[] {dashed, dashed};
        // The message names the output directory between "directorul " and " . Consultati".
        File dir = new File(after(press(panel, "Export UiPath (Saga/Generic)", dialogs), "directorul ", " . Consultati"));
        String suppliers = Files.readString(new File(dir, "import_furnizori.csv").toPath());
        // no group holds the VAT payers, so none is marked as one
        assertTrue(suppliers, suppliers.contains("Furnizor UiPath|4455667|||||Cluj|"));
        assertTrue(Files.readString(new File(dir, "import_facturi_intrare.csv").toPath()).contains("|TST-U1|4455667|" + dotted + "|" + dotted + "|"));
        String in = Files.readString(new File(dir, "import_facturi_intrare_entries.csv").toPath());
        assertTrue(in, in.contains("|371.01.19|PRODUS UIPATH|buc UiPath|19|5.00|20|4.00"));
        // The day's sales form one document, BF_ plus the dashed day, under CASA with a count of
        // 1, ending in CRLF.
        assertTrue(Files.readString(new File(dir, "import_facturi_iesire.csv").toPath()).contains("|BF_" + dashed + "|CASA|" + dotted + "|" + dotted + "|BF|1\r\n"));
        String out = Files.readString(new File(dir, "import_facturi_iesire_entries.csv").toPath());
        assertTrue(out, out.contains("|PRODUS UIPATH|buc UiPath|19|2.00|20"));
        assertTrue(Files.readString(new File(dir, "import_monetar.csv").toPath()).contains(dotted + "|Numerar|Sala UiPath|20.0"));
        // Exporting a partner records it once in conta_exported_clients, which the next day's
        // export compares against.
        assertEquals("1", EditNirPanelTest.query("select count(*) from conta_exported_clients where id_client = " + supplierId));

        // the next day's export lists only what changed in the partner since it was exported
        ClientPersJuridica changed = (ClientPersJuridica) AccountService.getInstance().getClient(supplierId);
        changed.setCity("Iasi");
        AccountService.getInstance().saveClient(changed);
        // Commits and releases so that the saved city is in the database before the next export
        // reads it.
        ConnectionPool.getInstance().commit();
        ConnectionPool.getInstance().releaseConnection();
        // Puts a second between the save and the next export.
        Thread.sleep(1000);
        dialogs = new FileDialogs("OK");
        String next = day.plusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        dialogs.texts = new String[] {next, next};
        File nextDir = new File(after(press(panel, "Export UiPath (Saga/Generic)", dialogs), "directorul ", " . Consultati"));
        String changes = Files.readString(new File(nextDir, "parteneri_modificati.txt").toPath());
        // Each change line reads kind|CUI-name|field|old|new and ends in CRLF.
        assertTrue(changes, changes.contains("PersJuridica|RO 4455667-Furnizor UiPath|city|Cluj|Iasi\r\n"));
        // Fields that kept their value, such as the name, are not listed.
        assertTrue(changes, !changes.contains("Furnizor UiPath|companyName"));

        File winMentor = new File(after(press(panel, "Export WinMentor", new FileDialogs("Yes")), "salvate la ", null));
        // The supplier invoice from the first export appears in this export too.
        assertTrue(Files.readString(winMentor.toPath(), java.nio.charset.Charset.forName("windows-1250")).contains("NrDoc=TST-U1"));

        File platphorma = new File(after(press(panel, "Export Platphorma", new FileDialogs("Yes")), "salvate la ", null));
        // Each sold line reads date;order id;product code;name;quantity;value;VAT, here 2 units
        // worth 20.00 at 19.
        assertTrue(Files.readString(platphorma.toPath()).contains(dotted + ";" + order
                + ";91001;Produs UiPath;2.00;20.00;19"));

        // Empties each output directory and then removes it. The parent folders are removed last,
        // which File.delete does only when they are empty.
        for (File d : new File[] {dir, nextDir}) {
            for (File f : d.listFiles()) {
                f.delete();
            }
            d.delete();
        }
        dir.getParentFile().delete();
        winMentor.delete();
        platphorma.delete();
        platphorma.getParentFile().delete();
    }

    @Test
    public void exportsTheLinesOfAnImportedNirForUiPath() throws Exception {
        ActiuniPanel panel = openPanel();
        int n = ActiuniImportsTest.N;
        // The day is drawn from a range that starts far after the other test's, so each export
        // holds only its own test's documents.
        java.time.LocalDate day = java.time.LocalDate.of(2040, 1, 1).plusDays(new java.util.Random().nextInt(10000));
        String dashed = day.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        TestDb.sql("insert into tva (cota) values (0.19)");
        ClientPersJuridica supplier = new ClientPersJuridica();
        supplier.setCompanyName("Furnizor UP" + n);
        supplier.setCui("RO8" + n);
        supplier.setCity("Arad");
        AccountService.getInstance().addClient(supplier, "1");
        // Two lines of the same invoice UP-n. The dotted date is made by swapping the dashes, and
        // both lines name the supplier added above by CUI.
        ActiuniInitImportsTest.press(panel, "Import intrare marfa Ciel", "Numar;Data;CUI;Cod;Denumire;UM;Cantitate;Pret;TVA\n"
                + "UP-" + n + ";" + dashed.replace('-', '.') + ";RO8" + n + ";UA" + n + ";Ceai UP;buc;5;2;19\n"
                + "UP-" + n + ";" + dashed.replace('-', '.') + ";RO8" + n + ";UB" + n + ";Zahar UP;kg;3;4;19\n", ".csv");
        FileDialogs dialogs = new FileDialogs("OK");
        dialogs.texts = new String[] {dashed, dashed};
        File dir = new File(after(press(panel, "Export UiPath (Saga/Generic)", dialogs), "directorul ", " . Consultati"));
        String in = Files.readString(new File(dir, "import_facturi_intrare_entries.csv").toPath());
        // Names come out upper-cased and values are quantity × price: 5 × 2 = 10 and 3 × 4 = 12.
        assertTrue(in, in.contains("|CEAI UP|buc|19|5.00|10|") && in.contains("|ZAHAR UP|kg|19|3.00|12|"));
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }
}
