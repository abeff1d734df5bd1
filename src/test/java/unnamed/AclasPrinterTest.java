/*
 * Prints a receipt through the Aclas driver against an AclasStandIn device on a local TCP port. It
 * then checks that the queue empties and which commands the device received.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import aclas.AclasStandIn;

public class AclasPrinterTest {

    @Test
    public void theQueuedReceiptIsPrintedAndLeavesTheQueue() throws Exception {
        // A products list kept from an earlier run is deleted, so the run starts from an empty
        // list.
        new File("_ecr_aclas_persistent_products_list_0").delete();
        AclasStandIn device = new AclasStandIn(0);
        device.start();
        FiscalPrinter printer = new FiscalPrinter("aclas", "tcp=127.0.0.1=" + device.server.getLocalPort(), "NUMERAR=01,CARD=02", "NUMERAR");

        printer.printReceipt(DatecsPrinterTest.RECEIPT);
        // Waits up to about 10 seconds for the queue to empty and for the device to receive 81.
        for (int i = 0; i < 100 && (printer.aclas.queue.size() > 0 || !device.received.contains("81")); i++) {
            Thread.sleep(100);
        }

        assertEquals(0, printer.aclas.queue.size());
        assertTrue(FiscalPrinterState.getInstance().online);
        // init, status, login, the line, its 20% discount, card 10, cash 6, end, total due, status, end
        assertEquals("00", device.received.get(0));
        assertTrue(device.received.contains("75" + "0000001000" + "00002000" + "01" + "   " + String.format("%-32s", "Cafea")));
        assertTrue(device.received.contains("76" + "0" + "2000" + String.format("%-32s", "DISCOUNT")));
        // Payment codes come from the mapping: CARD=02 pays 10 and NUMERAR=01 pays 6.
        assertTrue(device.received.contains("79020000001000"));
        assertTrue(device.received.contains("79010000000600"));
    }
}
