/*
 * Drives the nativeonline module end to end: it is started on serial port ttyS71, and its bytes
 * reach a cash register listener over a loopback socket. The test checks that every active product
 * with a VAT rate is sent when the module starts and again after "Reincarca produse". It also
 * checks that each product is reported as sent in the console, and that renaming a product on the
 * recipe screen makes it send that product again. The register's list of received product lines is
 * the state that all the assertions read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import nativeonline.CashRegisterStandIn;
import serialloopback.LoopbackSerialPort;
import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;
import ro.ixsanix.restaurant.gui.admin.recipe.EasySellRetetarPanel;
import ro.ixsanix.restaurant.gui.admin.recipe.RecipesPanel;
import ro.ixsanix.restaurant.modules.nativeonline.gui.NativeOnlineMain;

public class NativeOnlineTest {

    /**
     * The product line the register is expected to receive: id, barcode, the label in upper case
     * padded to 18 characters, department code, a further field and the VAT rate's register
     * letter.
     */
    static final String PRODUCT = "9131;5940000000013;APA PLATA         ;3;9131;A";

    @Test
    public void theModuleFindsTheRegisterOnItsSerialPortAndSendsTheProducts() throws Exception {
        TestDb.open();
        // Each row uses the fixed id 9131 and is deleted first, so a rerun starts from the same
        // rows.
        TestDb.sql("delete from products where id = 9131; delete from subcategories where id = 9131; delete from tva where id = 9131;"
                + "insert into tva (id, cota, casa_marcat) values (9131, 0.19, 'A');"
                + "insert into subcategories (id, label, cod_departament, id_tva) values (9131, 'Bauturi', '3', 9131);"
                + "insert into products (id, label, id_subcategory, cod_bare) values (9131, 'Apa plata', 9131, '5940000000013')");
        TestDb.syncIds("tva", "subcategories", "products");
        // Port 0 lets the system choose a free port, which is then read back from register.server.
        CashRegisterStandIn register = new CashRegisterStandIn(0);
        register.start();
        // the serial port ttyS71: its bytes go to the stand-in over a loopback socket
        LoopbackSerialPort.register("ttyS71", register.server.getLocalPort());
        // the start with the module, behind a licence holding it; its screen from the Module menu
        AppSettings3.apply(AppSettings.load());
        MainWindowTest.licenceAllows("nativeonline");
        MainWindow.frame = new JFrame();
        ModulesTest.programBehindTheLicence().start2(new String[] {"-jettyport", "18094", "-modules", "nativeonline",
                "-nativeonlineParams", "ttyS71=9600=1=casier1=eager"}, AppSettings.load());
        // The watcher answers "Yes" to the dialogs that follow, such as the reload confirmation.
        DialogWatcher user = new DialogWatcher("Yes");
        SwingUtilities.invokeAndWait(MainWindow.modulesMenu.getItem(0)::doClick);
        NativeOnlineMain console = (NativeOnlineMain) MainWindow.contentPanel.getComponent(0);
        // the active products whose subcategory has a VAT rate, this test's among those other tests left
        int all = TestDb.id("select count(*) from products join subcategories s on products.id_subcategory = s.id"
                + " join tva on s.id_tva = tva.id where products.status = 1");
        waitFor(register, all);
        assertTrue(register.products.contains(PRODUCT));

        // "Reincarca produse", confirmed: all the products again
        int sent = register.products.size();
        ((JButton) console.getComponent(1)).doClick();
        waitFor(register, sent + all);
        assertEquals(sent + all, register.products.size());
        assertTrue(register.products.subList(sent, sent + all).contains(PRODUCT));
        // each product is said once the register has answered it
        for (int i = 0; i < 50 && !NativeOnlineMain.getMessages(console).getText().contains("APA PLATA : trimis"); i++) {
            Thread.sleep(100);
        }
        assertTrue(NativeOnlineMain.getMessages(console).getText().contains("APA PLATA : trimis"));
        // The window title begins with the module's parameter string followed by " = ".
        assertTrue(MainWindow.instance.getTitle().startsWith("ttyS71=9600=1=casier1=eager = "));

        // the product renamed and repriced on the recipe screen: the register is sent it again
        int section = TestDb.id("insert into categories (label) values ('Bauturi') returning id");
        TestDb.sql("update subcategories set id_category = " + section + " where id = 9131;"
                + "delete from produse_reteta where id_product = 9131; insert into tip_articol (nume) values ('Produs');"
                + "insert into produse_reteta (id_product, sell_price, id_tip_articol) values (9131, 5, currval('tip_articol_id_seq'))");
        ProductCatalog.getInstance().reload();
        EasySellRetetarPanel screen = new EasySellRetetarPanel();
        screen.doStuff();
        JTabbedPane tabs = (JTabbedPane) screen.getComponent(0);
        int tab = AddRecipePanelTest.sectionTab(tabs, section);
        // The editor for a section sits at the same offset in the second half of the tabs as its
        // recipe list does in the first half.
        AddRecipePanel editor = (AddRecipePanel) tabs.getComponentAt(tab + tabs.getTabCount() / 2);
        RecipesPanel.loadProduct((RecipesPanel) tabs.getComponentAt(tab), 9131);
        editor._nameField.setText("Apa minerala");
        editor._priceField.setText("6");
        Screens.press(editor, Messages.salveazaReteta);
        // Only the name changes in the expected line; the new price 6 does not appear in it.
        String edited = "9131;5940000000013;APA MINERALA      ;3;9131;A";
        for (int i = 0; i < 100 && !register.products.contains(edited); i++) {
            Thread.sleep(100);
        }
        assertTrue(register.products.contains(edited));
    }

    /**
     * Polls every 100 ms for at most 20 seconds and returns without failing; the caller's
     * assertion reports a shortfall.
     */
    private static void waitFor(CashRegisterStandIn register, int count) throws InterruptedException {
        for (int i = 0; i < 200 && register.products.size() < count; i++) {
            Thread.sleep(100);
        }
    }
}
