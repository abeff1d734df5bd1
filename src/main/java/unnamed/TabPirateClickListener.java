package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTabbedPane;

/**
 * Pirate mode on a tabbed pane: a click on a tab, once all the keys were typed, opens that tab
 * even when it is disabled.
 */
final class TabPirateClickListener extends MouseAdapter {
    private final Vector chars;
    private final JTabbedPane tabs;

    TabPirateClickListener(Vector chars, JTabbedPane tabs) {
        this.chars = chars;
        this.tabs = tabs;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        tabs.requestFocusInWindow();
        int index = tabs.indexAtLocation(e.getX(), e.getY());
        // Opens only once every key was typed (chars empty) and the click hit a tab; index is -1
        // off the tabs.
        if (chars.isEmpty() && index >= 0) {
            tabs.setSelectedIndex(index);
            RestaurantDialogUtils.loadPirateModeChars(chars);
        }
    }
}
