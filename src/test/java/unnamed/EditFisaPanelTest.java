/*
 * Drives the tyre-storage sheet through its combo boxes, text fields and Add button against the
 * test database. Two priced products, a promotion of 20 on the first, and two tyre models are
 * seeded, each labelled with the random suffix N. The run checks that a non-numeric width is
 * refused, then the price, discount and code of an added tyre. Last, it checks that a row taken
 * back by double click and added again keeps its own product, model and promotion while the combos
 * show other choices.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

import ro.ixsanix.restaurant.modules.hotelanvelope.EditFisaPanel;

/**
 * The tyre-storage sheet: a tyre with a wrong width is refused; a good one is added at its
 * storage price less the promotion, with its code.
 */
public class EditFisaPanelTest {

    /**
     * The suffix lies between 10000 and 89999 and is fixed once per class load. Every seeded label
     * carries it, so each run finds its own rows by label in a shared database.
     */
    static final int N = 10000 + new java.util.Random().nextInt(80000);

    @Test
    public void addATyreWithAPromotion() throws Exception {
        TestDb.open();
        TestDb.sql("insert into categories(label) values ('Service H12 " + N + "');"
                + "insert into subcategories(label, id_category) select 'Anvelope H12 " + N + "', id from categories where label = 'Service H12 " + N + "';"
                + "insert into products(label, id_subcategory) select 'Depozitare H12 " + N + "', id from subcategories where label = 'Anvelope H12 " + N + "';"
                + "insert into produse_reteta(id_product, sell_price) select id, 50 from products where label = 'Depozitare H12 " + N + "';"
                + "insert into promotions(label, type) values ('Toamna H12 " + N + "', 2);"
                + "insert into promotions_elements(id_promotie, id_product, value) select pr.id, p.id, 20"
                + " from promotions pr, products p where pr.label = 'Toamna H12 " + N + "' and p.label = 'Depozitare H12 " + N + "';"
                + "insert into products(label, id_subcategory) select 'Echilibrare H12 " + N + "', id from subcategories where label = 'Anvelope H12 " + N + "';"
                + "insert into produse_reteta(id_product, sell_price) select id, 70 from products where label = 'Echilibrare H12 " + N + "';"
                + "insert into anvelope_modele(nume) values ('Pilot H12 " + N + "'), ('Alpin H12 " + N + "')");
        // The model's id reappears in the expected tyre code right after the letter M.
        String model = RezervariPanelTest.value("select id from anvelope_modele where nume = 'Pilot H12 " + N + "'");
        // The watcher is created before the sheet so the width error dialog is answered with OK
        // and its text is kept in user.messages.
        DialogWatcher user = new DialogWatcher("OK");
        EditFisaPanel sheet = new EditFisaPanel();
        sheet.doStuff();
        // Combo indexes as used here: 0 is the product, 1 the model and 3 the promotion; index 2
        // is left alone.
        List<JComboBox> combos = Screens.all(sheet, JComboBox.class);
        ProductiePanelTest.choose(combos.get(0), "Depozitare H12 " + N);
        ProductiePanelTest.choose(combos.get(1), "Pilot H12 " + N);
        ProductiePanelTest.choose(combos.get(3), "Toamna H12 " + N);
        List<JTextField> f = Screens.all(sheet, JTextField.class);
        // brand, description, width, height, diameter, wear, barcode
        String[] values = {"Michelin", "", "lat", "55", "16", "3.5", "5901234"};
        for (int i = 0; i < values.length; i++) {
            f.get(i).setText(values[i]);
        }
        Screens.press(sheet, Messages.adauga);
        // "lat" is not a number, so the add is refused with this message and the table stays
        // empty.
        assertEquals("<html>Latimea trebuie sa fie un numar</html>", user.messages.get(0));
        assertEquals(0, EditFisaPanel.getTableModel(sheet).getRowCount());

        f.get(2).setText("205");
        Screens.press(sheet, Messages.adauga);
        TireItem tyre = (TireItem) EditFisaPanel.getTableModel(sheet).getRow(0);
        // The expected values fit a 20 percent cut on the storage price: 50 × 0.2 = 10 off,
        // leaving 40.
        assertEquals(40, tyre.price, 0.001);
        assertEquals(10, tyre.discount, 0.001);
        // The code joins brand, width/height, R plus diameter, M plus model id, and barcode; the
        // description and wear do not appear in it.
        assertEquals("Michelin 205/55 R16 M" + model + " 5901234", tyre.code);
        // A successful add empties the form fields.
        assertTrue(f.get(0).getText().isEmpty());

        // a second tyre of another product and model, no promotion; the first, taken back by a
        // double click and added again, keeps its own product, model and promotion
        ProductiePanelTest.choose(combos.get(0), "Echilibrare H12 " + N);
        ProductiePanelTest.choose(combos.get(1), "Alpin H12 " + N);
        // Index 0 of the promotion combo is the no-promotion choice.
        combos.get(3).setSelectedIndex(0);
        String[] second = {"Pirelli", "", "195", "65", "15", "4", "5907777"};
        for (int i = 0; i < second.length; i++) {
            f.get(i).setText(second[i]);
        }
        Screens.press(sheet, Messages.adauga);
        javax.swing.JTable table = Screens.all(sheet, javax.swing.JTable.class).get(0);
        // The event carries click count 2 at point (1,1), inside the first row. It is dispatched
        // on the event thread and brings the Michelin row back into the form.
        javax.swing.SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new java.awt.event.MouseEvent(table,
                java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false)));
        Screens.press(sheet, Messages.adauga);
        // The re-added tyre is expected at index 1, after the Pirelli row.
        tyre = (TireItem) EditFisaPanel.getTableModel(sheet).getRow(1);
        // Product, model and promotion come from the taken-back row, although the combos still
        // show Echilibrare, Alpin and no promotion.
        assertEquals("Pilot H12 " + N, tyre.modelName);
        assertEquals("Michelin 205/55 R16 M" + model + " 5901234", tyre.code);
        assertEquals(40, tyre.price, 0.001);
        assertEquals(10, tyre.discount, 0.001);
    }
}
