package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import datecs.DatecsStandIn;

public class DatecsPrinterTest {

    /**
     * One product sold at 8 instead of 10 in a quantity of 2, paid 10 by card, with no amount
     * given for the rest.
     */
    static final String RECEIPT = "<receipt bonId='1' idOrder='7'>"
            + "<product label='Cafea' price='8' priceOriginal='10' quantity='2' department='1'/>"
            + "<payment amount='10' type='card'/></receipt>";

    @Test
    public void printsAReceiptAndRunsTheReportsAndSettings() throws Exception {
        DatecsStandIn device = new DatecsStandIn(0);
        device.start();
        FiscalPrinter printer = new FiscalPrinter("datecs", "tcp=127.0.0.1=" + device.server.getLocalPort(), "NUMERAR=1,CARD=2", "NUMERAR");
        EcrController ecr = printer.datecs;

        // 2 x 10 less 20%, 10 by card, the 6 left in cash (the default payment)
        assertTrue(printer.printReceipt(RECEIPT));
        // The card's 10 goes out under 2 and the remaining 6 under 1, the codes the mapping string
        // gives CARD and NUMERAR.
        assertEquals("[48|1|0001|1|, 49|Cafea|1|10.00|2.000|2|20.00|1|, 53|2|10.00, 53|1|6.00, 56]", device.received.toString());

        assertTrue(ecr.report(false).nrRaport == 1);
        // 2 x 8 = 16, the receipt's total.
        assertEquals("Raport X nr 1 : 16.00", printer.log.lastReport);
        ecr.report(true);
        // The Z report is numbered too, so the next X report is number 2.
        assertEquals(2, (int) ecr.report(false).nrRaport);
        ecr.readDate();
        assertEquals(17, printer.log.lastDate.length());
        assertEquals("115200", ecr.readSpeed());
        ecr.setSpeed("57600");
        assertEquals("57600", device.params.get("ComPortBaudRate"));
        assertFalse(ecr.isDfrNeeded());
        assertTrue(ecr.isVatRegistered());
        ecr.setVatRates("19.00,9.00,5.00,0.00");
        assertTrue(device.received.contains("83|19.00|9.00|5.00|0.00"));
        assertTrue(ecr.cancelReceipt());
    }

    @Test
    public void aRefusedLineCancelsTheReceiptAndCountsAnError() throws Exception {
        DatecsStandIn device = new DatecsStandIn(0);
        device.start();
        FiscalPrinter printer = new FiscalPrinter("datecs", "tcp=127.0.0.1=" + device.server.getLocalPort(), "NUMERAR=1", "NUMERAR");
        Receipt receipt = new Receipt(8);
        receipt.addProduct(new Product2(5, 1, "Apa", "", "1"));
        ro.prinezo.drivers.datecs.gen3.noarch.Bon bon = FiscalPrinter.toBon(receipt);
        // Dropping the bon's first line leaves a receipt the device refuses.
        bon.getBonVector().remove(0);

        assertFalse(printer.datecs.printBon(bon));
        assertEquals(1, bon.getErrorCount());
        assertEquals("60", device.received.get(device.received.size() - 1));
    }
}
