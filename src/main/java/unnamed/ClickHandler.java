package unnamed;

import java.awt.event.MouseAdapter;

/**
 * Clicks on the notification label of the main window.
 */
final class ClickHandler extends MouseAdapter {
}
