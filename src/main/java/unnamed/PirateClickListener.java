package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Pirate mode: a click on the component, once all its keys were typed, tells the handler; a click
 * gives the component the focus, so the keys can be typed.
 */
final class PirateClickListener extends MouseAdapter {
    private final Vector chars;
    private final PirateClickHandler handler;
    private final Component component;

    PirateClickListener(Vector chars, PirateClickHandler handler, Component component) {
        this.chars = chars;
        this.handler = handler;
        this.component = component;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The component may not take focus by itself; it must hold the focus to receive the typed
        // keys.
        component.setFocusable(true);
        component.requestFocusInWindow();
        // An empty list means every key was typed in order. The list is refilled right after, so
        // each arming gives exactly one call.
        if (chars.isEmpty()) {
            handler.pirateClicked();
            RestaurantDialogUtils.loadPirateModeChars(chars);
        }
    }
}
