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

    private static boolean dbOpen;

    // the database is opened once in the JVM, as the start does: the services keep its pool
    static ActiuniPanel openPanel() throws Exception {
        if (!dbOpen) {
            TestDb.open();
            dbOpen = true;
        }
        AppSettings3.apply(AppSettings.getInstance());
        Method loadPanels = LicenseController.class.getDeclaredMethod("loadPanels", Vector.class, Vector.class);
        loadPanels.setAccessible(true);
        loadPanels.invoke(LicenseController.getInstance(), new Vector<>(List.of("Restaurant")), new Vector<String>());
        MainWindow.contentPanel = new JPanel(new BorderLayout());
        BaseFrame[] opened = new BaseFrame[1];
        SwingUtilities.invokeAndWait(() -> opened[0] = MainWindow.openPanel("ro.ixsanix.restaurant.gui.ActiuniPanel"));
        return (ActiuniPanel) opened[0];
    }

    /** Presses the button, answering its dialogs; the last message shown. */
    static String press(ActiuniPanel panel, String button, FileDialogs dialogs) throws Exception {
        Screens.press(panel, button);
        dialogs.interrupt();
        return dialogs.messages.get(dialogs.messages.size() - 1).replace("<html>", "").replace("</html>", "");
    }

    static String after(String text, String start, String end) {
        int i = text.indexOf(start) + start.length();
        return end == null ? text.substring(i) : text.substring(i, text.indexOf(end, i));
    }

    @Test
    public void exportsTheAccountsForUiPathWinMentorAndPlatphorma() throws Exception {
        ActiuniPanel panel = openPanel();
        // a day of its own for each run, so that the day's documents are this run's only
        java.time.LocalDate day = java.time.LocalDate.of(1990, 1, 1).plusDays(new java.util.Random().nextInt(10000));
        String iso = day.toString(), dotted = day.format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        String dashed = day.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        TestDb.sql("insert into tva (cota) values (0.19);"
                + "insert into magazii (label, cod, analitic) values ('Magazie UiPath', '01', '01');"
                + "insert into tip_articol (cod, nume) values ('371', 'Marfuri');"
                + "insert into locations (name) values ('Sala UiPath');"
                + "insert into tables (label, id_locatie) select 'U1', max(id) from locations;"
                + "insert into categories (label, analitic) values ('Bar UiPath', 'BAR');"
                + "insert into subcategories (id_category, label) select max(id), 'Bauturi UiPath' from categories;"
                + "insert into products (label, id_subcategory, cod) select 'Produs UiPath', max(id), 91001 from subcategories;"
                + "insert into produse_reteta (id_product, sell_price) select max(id), 10 from products");
        int unit = ModificationService.getInstance().add("buc UiPath");
        TestDb.sql("insert into stocks (label, id_unit, id_tip_articol) select 'Produs UiPath', " + unit + ", max(id) from tip_articol;"
                + "insert into produse_finite (id_stock, id_product) select (select max(id) from stocks), max(id) from products;"
                + "insert into orders (id_table, status, opendate, closedate, fiscal, protocol) select max(id), 4, "
                + "'" + iso + " 12:00', '" + iso + " 12:30', 'true', 'false' from tables;"
                + "insert into sales (id_order, id_product, quantity_float, ppu, cota_tva) select max(o.id), max(p.id), 2, 10, 19 "
                + "from orders o, products p;"
                + "insert into rest_incasari (id_order, id_tip_plata, suma) select max(id), 1, 20 from orders");
        ClientPersJuridica supplier = new ClientPersJuridica();
        supplier.setCompanyName("Furnizor UiPath");
        supplier.setCui("RO 4455667");
        supplier.setCity("Cluj");
        int supplierId = AccountService.getInstance().addClient(supplier, "1");
        int stock = Integer.parseInt(EditNirPanelTest.query("select max(id) from stocks"));
        int warehouse = Integer.parseInt(EditNirPanelTest.query("select max(id) from magazii"));
        Vector<NirEntryFull> lines = new Vector<>();
        lines.add(new NirEntryFull(0, 0, stock, "Produs UiPath", "buc", 5, 4, 0, 4, 4.76, 3.8, unit, 0, warehouse, "",
                DbManager.getInstance().findTvaId(0.19)));
        DbManager.getInstance().saveNir(null, supplierId, "TST-U1", Timestamp.valueOf(iso + " 10:00:00"), -1, 2, lines);

        FileDialogs dialogs = new FileDialogs("OK");
        dialogs.texts = new String[] {dashed, dashed};
        File dir = new File(after(press(panel, "Export UiPath (Saga/Generic)", dialogs), "directorul ", " . Consultati"));
        String suppliers = Files.readString(new File(dir, "import_furnizori.csv").toPath());
        assertTrue(suppliers, suppliers.contains("Furnizor UiPath|4455667|RO||||Cluj|"));
        assertTrue(Files.readString(new File(dir, "import_facturi_intrare.csv").toPath()).contains("|TST-U1|4455667|" + dotted + "|" + dotted + "|"));
        String in = Files.readString(new File(dir, "import_facturi_intrare_entries.csv").toPath());
        assertTrue(in, in.contains("|371.01.19|PRODUS UIPATH|buc UiPath|19|5.00|20|4.00"));
        assertTrue(Files.readString(new File(dir, "import_facturi_iesire.csv").toPath()).contains("|BF_" + dashed + "|CASA|" + dotted + "|" + dotted + "|BF|1\r\n"));
        String out = Files.readString(new File(dir, "import_facturi_iesire_entries.csv").toPath());
        assertTrue(out, out.contains("|PRODUS UIPATH|buc UiPath|19|2.00|20"));
        assertTrue(Files.readString(new File(dir, "import_monetar.csv").toPath()).contains(dotted + "|Numerar|Sala UiPath|20.0"));
        assertEquals("1", EditNirPanelTest.query("select count(*) from conta_exported_clients where id_client = " + supplierId));

        // the next day's export lists only what changed in the partner since it was exported
        ClientPersJuridica changed = (ClientPersJuridica) AccountService.getInstance().getClient(supplierId);
        changed.setCity("Iasi");
        AccountService.getInstance().saveClient(changed);
        ConnectionPool.getInstance().commit();
        ConnectionPool.getInstance().releaseConnection();
        Thread.sleep(1000);
        dialogs = new FileDialogs("OK");
        String next = day.plusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        dialogs.texts = new String[] {next, next};
        File nextDir = new File(after(press(panel, "Export UiPath (Saga/Generic)", dialogs), "directorul ", " . Consultati"));
        String changes = Files.readString(new File(nextDir, "parteneri_modificati.txt").toPath());
        assertTrue(changes, changes.contains("PersJuridica|RO 4455667-Furnizor UiPath|city|Cluj|Iasi\r\n"));
        assertTrue(changes, !changes.contains("Furnizor UiPath|companyName"));

        File winMentor = new File(after(press(panel, "Export WinMentor", new FileDialogs("Yes")), "salvate la ", null));
        assertTrue(Files.readString(winMentor.toPath(), java.nio.charset.Charset.forName("windows-1250")).contains("NrDoc=TST-U1"));

        File platphorma = new File(after(press(panel, "Export Platphorma", new FileDialogs("Yes")), "salvate la ", null));
        assertTrue(Files.readString(platphorma.toPath()).contains(dotted + ";" + EditNirPanelTest.query("select max(id) from orders")
                + ";91001;Produs UiPath;2.00;20.00;19"));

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
}
