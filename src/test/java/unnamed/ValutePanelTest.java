/*
 * Drives the currency screen: a rate that is not a number is refused, a valid currency marked as
 * default is stored, and deleting it leaves the registry empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.ixsanix.utils.valute.ValutePanel;

public class ValutePanelTest {

    @Test
    public void addDefaultCurrencyThenDeleteIt() throws Exception {
        TestDb.open();
        TestDb.sql("delete from valute");
        ValutePanel panel = new ValutePanel();
        panel.doStuff();
        List<JTextField> fields = Screens.all(panel, JTextField.class);

        // a rate that is not a number is refused
        fields.get(0).setText("EUR");
        fields.get(1).setText("patru");
        DialogWatcher watcher = new DialogWatcher("OK");
        Screens.press(panel, Messages.adauga);
        watcher.interrupt();
        // The refusal is shown in a dialog and nothing is added to the model.
        assertTrue(watcher.messages.get(0).contains("Valoare incorecta"));
        assertEquals(0, panel.tm.getRowCount());

        // Field 0 still holds EUR, so only the rate needs changing.
        fields.get(1).setText("4.97");
        // Ticking the first checkbox makes the new currency the one getDefaultCurrency returns.
        Screens.all(panel, JCheckBox.class).get(0).setSelected(true);
        Screens.press(panel, Messages.adauga);
        assertEquals(1, panel.tm.getRowCount());
        Currency euro = CurrencyRegistry.getInstance().getDefaultCurrency();
        assertEquals("EUR", euro.name);
        assertEquals(4.97, euro.value, 1e-9);
        assertEquals("EUR", CurrencyRegistry.getInstance().getName(euro.id));

        // The row is selected on the event thread because Sterge acts on the selected row.
        SwingUtilities.invokeAndWait(() -> ValutePanel.getTable(panel).setRowSelectionInterval(0, 0));
        watcher = new DialogWatcher("Yes");
        Screens.press(panel, Messages.sterge);
        watcher.interrupt();
        assertEquals(0, panel.tm.getRowCount());
        assertTrue(CurrencyRegistry.getInstance().getAll().isEmpty());
    }
}
