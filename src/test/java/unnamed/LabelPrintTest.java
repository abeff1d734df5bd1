package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import printer.PrinterStandIn;

/**
 * Product labels from the shipped template (conf/etichete/PRODUCT_LABEL): one for each unit, on
 * the label printer.
 */
public class LabelPrintTest {

    @Test
    public void eachUnitGetsItsLabelOnTheLabelPrinter() throws Exception {
        PrinterStandIn printer = new PrinterStandIn(0);
        printer.start();
        TestDb.open();
        TestDb.sql("delete from settings where name = 'labelPrinter';"
                + " insert into settings(name, value) values ('labelPrinter', '127.0.0.1:" + printer.port() + "')");
        AppSettings3.apply(AppSettings.load());
        ProductRecord paine = new ProductRecord();
        paine.label = "Paine";
        paine.price = 3.5;
        paine.unitName = "buc";
        paine.productCode = 12;
        // A quantity of 2 gives two labels.
        paine.quantity = 2;
        new DialogWatcher("OK");

        assertTrue(RestaurantDialogUtils.printLabels(null, new Vector<ProductRecord>(java.util.List.of(paine)), null, LabelPrintType.PRODUCT_LABEL));
        // Waits up to about 2 s for the job to arrive.
        for (int i = 0; i < 20 && printer.jobs.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Name, price with two decimals and unit (3.5 becomes "3.50 lei/buc"), code, then a blank
        // line. The job holds two copies followed by one more newline.
        String label = "Paine\nPret: 3.50 lei/buc\nCod: 12\n\n";
        assertTrue(printer.jobs.get(0), printer.jobs.get(0).startsWith(label + label + "\n"));
    }
}
