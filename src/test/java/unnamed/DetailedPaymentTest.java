/*
 * Saves a client invoice of 100 with two lines of 60 and 40, opens the client invoices report on
 * that client and collects the invoice through the detailed payment dialog, which a handler fills
 * in once it shows. The amounts typed per line then make the amount collected on the invoice's
 * row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.Test;

import ro.ixsanix.contabilitate.gui.FacturiClientiReport;
import ro.ixsanix.stocks.StockLogic;

/**
 * An invoice collected product by product: the amounts typed in the detailed payment dialog make
 * what the invoice row collects.
 */
public class DetailedPaymentTest {

    @Test
    public void theAmountsTypedPerProductAreCollected() throws Exception {
        TestDb.open();
        FacturiClientiReportTest.register();
        int client = EditNirPanelTest.supplier("Client Detaliat H6");
        int product = TestDb.id("insert into products(label) values ('Produs detaliat') returning id");
        Vector items = new Vector();
        // Lines of 60 and 40, each split into net and VAT, adding up to the invoice's 84.03 +
        // 15.97 = 100.
        items.add(new InvoiceItem(1, -1, product, 60, 50.42, 9.58, "A", ""));
        items.add(new InvoiceItem(1, -1, product, 40, 33.61, 6.39, "B", ""));
        Timestamp now = new Timestamp(System.currentTimeMillis());
        InvoiceService.getInstance().saveInvoice(client, 84.03, 15.97, 100, "", 9, now, items, -1, now, 3, new Vector(), "", "",
                false, 2, -1, StockLogic.COMANDA_TYPE.EFECTUAT, "");
        FacturiClientiReport report = new FacturiClientiReport();
        JFrame frame = FacturiClientiReportTest.show(report, "Client Detaliat H6");

        // Registered before the menu press, since the dialog opens during it.
        TouchMain2Test.onDialog(d -> {
            JTable lines = Screens.all(d, JTable.class).get(0);
            lines.setValueAt("25", 0, 3);
            lines.setValueAt("15", 1, 3);
            Screens.button(d, "OK").doClick();
        });
        StockViewPanelTest.rightClick(FacturiClientiReport.getInvoiceTable(report), 0);
        Screens.press(frame.getLayeredPane(), "Incasare detaliata pe produse");
        // 25 + 15 = 40 collected out of the 100.
        assertEquals("40.00", FacturiClientiReport.getTableModel(report).getValueAt(0, 5));
        frame.dispose();
    }
}
