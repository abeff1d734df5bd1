/*
 * Checks that event 98 gives the label an icon through the notification logic, and that a click
 * handled by ClickHandler clears it again.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.Test;

import ro.ixsanix.notifications.NotificationLogic;

public class NotificationLabelTest {

    private static void waitForRefresh() throws InterruptedException {
        // The 2.5-second wait leaves time for the notification logic to refresh the label's
        // listener.
        Thread.sleep(2500);
    }

    @Test
    public void anEventRaisesTheLabelsIconAndAClickAcknowledgesIt() throws Exception {
        JLabel label = new JLabel();
        label.addMouseListener(new ClickHandler());
        // Without keepNotifyingListeners started, the listener registered next is not expected to
        // be refreshed.
        NotificationLogic.getInstance().keepNotifyingListeners();
        NotificationLogic.getInstance().addListener(new LabelRefreshListener(label), 1001);

        NotificationCenter.getInstance().notifyObjectListeners(98, null);
        waitForRefresh();
        assertNotNull(label.getIcon());

        // A single MOUSE_CLICKED event is dispatched directly to the label, so no window is
        // needed.
        label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        waitForRefresh();
        assertNull(label.getIcon());
    }
}
