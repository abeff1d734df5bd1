package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

/**
 * Pirate mode: leaving the component disarms it; the keys must be typed again.
 */
final class PirateFocusListener extends FocusAdapter {
    private final Vector chars;

    PirateFocusListener(Vector chars) {
        this.chars = chars;
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Cleared first, so that the list starts again from the first key.
        chars.clear();
        RestaurantDialogUtils.loadPirateModeChars(chars);
    }
}
