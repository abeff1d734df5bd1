/*
 * Points the scale setting at a ScaleStandIn on the local machine, loads the settings and builds
 * the delivery desk's order panel on the event thread. A weight put on the scale must not reach
 * the panel until the Cantar button is pressed. After the press the display must show 1.25 and
 * readFromCantar must be false again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import scale.ScaleStandIn;

/**
 * The order screen reads the scale (cantar) stand-in: a stable weight fills its quantity only
 * after its "Cantar" button is pressed.
 */
public class ScaleReadTest {

    @Test
    public void theStableWeightGoesToTheOrderScreenThatAskedForIt() throws Exception {
        ScaleStandIn scale = new ScaleStandIn(0);
        scale.start();
        TestDb.open();
        TestDb.sql("delete from settings where name in ('scalePort', 'showCantarButton');"
                + " insert into settings(name, value) values ('scalePort', 'tcp=127.0.0.1=" + scale.port() + "'), ('showCantarButton', 'true')");
        AppSettings3.apply(AppSettings.load());
        // Removed once loaded, so settings read later no longer point at this scale.
        TestDb.sql("delete from settings where name = 'scalePort'");
        LivrariMainPanel desk = new LivrariMainPanel();
        SwingUtilities.invokeAndWait(desk::createOrderPanel);
        OrderPanel panel = desk.orderPanel;

        scale.put(1.25);
        // Gives the weight time to arrive; the display must still read 0 because nothing has asked
        // for it yet.
        Thread.sleep(1500);
        assertEquals(0, panel.scaleDisplay.value, 0);

        Screens.press(panel, "<html><center>" + DialogMessages.cantar + "<br>&nbsp;</center></html>");
        // Polls up to 30 times at 100 ms and stops as soon as a weight shows.
        for (int i = 0; i < 30 && panel.scaleDisplay.value == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1.25, panel.scaleDisplay.value, 0.0001);
        assertEquals(false, panel.readFromCantar);
    }
}
