/*
 * Seeds a store, a flour stock, a bread product whose recipe uses 0.5 flour, and a water product
 * without a recipe, all labelled with a random number N so that repeated runs don't collide. The
 * test drives the production form taken from a ProductiePanel through its combos, text fields and
 * plain JButtons, all picked by position. A DialogWatcher answers Yes and collects the message
 * texts. value runs one query and returns the first column of the first row, or null; choose
 * selects the combo item whose text equals the name. Database checks after each step confirm the
 * consumption note, the saved production and its deletion.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.ixsanix.restaurant.gui.AddProductiePanel;
import ro.ixsanix.restaurant.gui.ProductiePanel;

/**
 * The production screen: a product without a recipe is refused, one with a recipe is entered,
 * its consumption note made, saved, listed, reopened from the list and deleted.
 */
public class ProductiePanelTest {

    /**
     * Ranges over 10000..89999; codes are N followed by 01 or 02, e.g. N=12345 gives products
     * 1234501 and 1234502.
     */
    static final int N = 10000 + new java.util.Random().nextInt(80000);

    static String value(String sql) throws Exception {
        try (Statement st = ConnectionFactory.getInstance().createConnection(10).createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    static void choose(JComboBox combo, String name) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            // With no match the selection is left as it was; with duplicates the last matching
            // item wins.
            if (name.equals(combo.getItemAt(i).toString())) {
                combo.setSelectedIndex(i);
            }
        }
    }

    @Test
    public void enterConsumeSaveReopenAndDelete() throws Exception {
        TestDb.open();
        // The recipe row is tied to the bread by its code and the recipe line to the flour by its
        // label, so no ids need to be known.
        TestDb.sql("insert into magazii (label) values ('Laborator H12 " + N + "');"
                + "insert into stocks (label) values ('Faina H12 " + N + "');"
                + "insert into products (label, cod) values ('Paine H12 " + N + "', " + N + "01), ('Apa H12 " + N + "', " + N + "02);"
                + "insert into produse_reteta (id_product, sell_price) select id, 4 from products where cod = " + N + "01;"
                + "insert into recipes (id_parent, id_stock, quantity) select r.id, s.id, 0.5 from produse_reteta r, stocks s"
                + " where r.id_product = (select id from products where cod = " + N + "01) and s.label = 'Faina H12 " + N + "'");
        String store = value("select id from magazii where label = 'Laborator H12 " + N + "'");
        DialogWatcher user = new DialogWatcher("Yes");
        ProductiePanel screen = new ProductiePanel();
        screen.doStuff();
        AddProductiePanel form = ProductiePanel.getProductionList(screen);
        List<JComboBox> combos = Screens.all(form, JComboBox.class);
        List<JTextField> fields = Screens.all(form, JTextField.class);
        List<JButton> buttons = Screens.all(form, JButton.class);
        // removeIf keeps only exact JButton instances and drops subclasses, so indexes 0 and 2
        // point at the form's plain buttons.
        buttons.removeIf(b -> b.getClass() != JButton.class);
        choose(combos.get(0), "Laborator H12 " + N);
        // Field 1 holds the time, which the saved production's date must end with.
        fields.get(1).setText("08:30");

        choose(combos.get(1), "Apa H12 " + N);
        fields.get(2).setText("2");
        // Water has no recipe, so adding it is refused with a message and the items table stays
        // empty.
        SwingUtilities.invokeAndWait(buttons.get(0)::doClick);
        assertEquals("<html>Nu puteti prepara decat produse cu reteta</html>", user.messages.get(0));
        assertEquals(0, AddProductiePanel.getItemsTm(form).getRowCount());

        choose(combos.get(1), "Paine H12 " + N);
        SwingUtilities.invokeAndWait(buttons.get(0)::doClick);
        assertEquals(1, AddProductiePanel.getItemsTm(form).getRowCount());
        // Quantity 2 at sell price 4 gives a value of 8, shown in column 2 as formatted by
        // MoneyFormat.
        assertEquals(MoneyFormat.format(8), AddProductiePanel.getItemsTm(form).getValueAt(0, 2));

        // the consumption note: 0.5 flour per bread, 2 breads
        Screens.press(form, "Creare bon consum");
        // The note is found through its store; its line quantity is the recipe quantity times the
        // bread count.
        assertEquals("1", value("select quantity from bonuri_consum_items i join bonuri_consum b on i.id_bon = b.id"
                + " where b.id_magazie = " + store));

        // Button 2 saves the production, and the items table is emptied afterwards.
        SwingUtilities.invokeAndWait(buttons.get(2)::doClick);
        assertEquals("8", value("select valoare from productii_items where cod_produs = " + N + "01"));
        assertTrue(value("select data from productii where id_magazie = " + store).endsWith("08:30:00"));
        assertEquals(0, AddProductiePanel.getItemsTm(form).getRowCount());

        // listed, reopened in the form from the list, then deleted
        ProductiePanel.getTabs(screen).setSelectedIndex(0);
        JTable list = Screens.all((Container) ProductiePanel.getTabs(screen).getComponentAt(0), JTable.class).get(0);
        // Clicking the first row of the list reopens that production in the form tab with its one
        // line.
        Screens.clickRow(list, 0);
        assertEquals(form, ProductiePanel.getTabs(screen).getSelectedComponent());
        assertEquals(1, AddProductiePanel.getItemsTm(form).getRowCount());
        // Deleting removes both the production and its items, so both counts come back as 0.
        Screens.press(form, Messages.sterge);
        assertEquals("0", value("select count(*) from productii where id_magazie = " + store));
        assertEquals("0", value("select count(*) from productii_items where cod_produs = " + N + "01"));
    }
}
