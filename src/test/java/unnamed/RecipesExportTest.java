/*
 * Seeds one section with a subcategory and a recipe product, opens a RecipesPanel on it and
 * presses its Excel and XML export buttons. Before each press, saveAs starts a daemon thread that
 * polls every 100 ms for a showing JDialog holding a JFileChooser, found by find's depth-first
 * search of the component tree. The thread then selects the given file on the event thread,
 * approves it, waits for the dialog to close and starts a DialogWatcher answering OK. The files
 * are read back with jxl and the JDK's DOM parser.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

import jxl.Sheet;
import jxl.Workbook;

import ro.ixsanix.restaurant.gui.admin.recipe.RecipesPanel;

/**
 * The recipe list's exports: the section's products in an Excel file and in an XML file, each
 * saved where the user points the file chooser.
 */
public class RecipesExportTest {

    /** Answers the next file chooser with this file, then the message that follows. */
    static void saveAs(File file) {
        Thread t = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        // Dialogs without a chooser are passed over and polling goes on.
                        JFileChooser chooser = find(w);
                        if (chooser != null) {
                            // The selection and approval run on the event thread, where Swing
                            // components are meant to be touched.
                            SwingUtilities.invokeLater(() -> {
                                chooser.setSelectedFile(file);
                                chooser.approveSelection();
                            });
                            // Spins until approveSelection has closed the dialog, so the watcher
                            // started next only meets the message that follows.
                            while (w.isShowing()) {
                                Thread.yield();
                            }
                            // The thread ends after one chooser, so each export needs its own
                            // saveAs call.
                            new DialogWatcher("OK");
                            return;
                        }
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // As a daemon, a thread still polling for a chooser that never appears does not keep the
        // JVM running.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Returns the component itself, or the first chooser among its descendants in component order,
     * or null.
     */
    static JFileChooser find(Component c) {
        if (c instanceof JFileChooser) {
            return (JFileChooser) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JFileChooser found = find(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void exportsTheSectionsProductsToExcelAndXml() throws Exception {
        TestDb.open();
        int section = TestDb.id("insert into categories (label) values ('Bar export') returning id");
        // currval gives the ids just generated in this session for the subcategory and then the
        // product, so each insert links to the row before it.
        TestDb.sql("insert into subcategories (id_category, label) values (" + section + ", 'Cafele');"
                + "insert into products (label, id_subcategory, cod) values ('Espresso', currval('subcategories_id_seq'), 501);"
                + "insert into produse_reteta (id_product, sell_price) values (currval('products_id_seq'), 7.5)");
        RecipesPanel panel = new RecipesPanel(new CategoryItem(section, "Bar export", 0, null, null));

        File xls = File.createTempFile("produse", ".xls");
        // The watcher must already be running when the press shows the chooser.
        saveAs(xls);
        Screens.press(panel, Messages.produseInExcel);
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // Row 0 is the header; row 1 holds subcategory, name, code and price in columns 0 to 3.
        assertEquals(Messages.produs, sheet.getCell(1, 0).getContents());
        assertEquals("Cafele", sheet.getCell(0, 1).getContents());
        assertEquals("Espresso", sheet.getCell(1, 1).getContents());
        assertEquals("501", sheet.getCell(2, 1).getContents());
        assertEquals("7.5", sheet.getCell(3, 1).getContents());

        File xml = File.createTempFile("produse", ".xml");
        saveAs(xml);
        Screens.press(panel, Messages.exportXml);
        Element produs = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
                .getElementsByTagName("produs").item(0);
        // The product's name is the element text; its code and price are the cod and pret
        // attributes.
        assertEquals("Espresso", produs.getTextContent());
        assertEquals("501", produs.getAttribute("cod"));
        assertEquals("7.5", produs.getAttribute("pret"));
    }
}
