package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the notification label of the main window acknowledges the notifications.
 */
final class ClickHandler extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent e) {
        // Any mouse button and any click count acknowledge the notifications.
        NotificationCenter.getInstance().acknowledge();
    }
}
