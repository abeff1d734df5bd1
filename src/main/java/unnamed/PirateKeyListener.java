package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * Pirate mode: the keys of the piratModeCharsForClick setting, typed in their order, arm the
 * hidden click. The list holds the keys still to type; a wrong key starts over.
 */
final class PirateKeyListener extends KeyAdapter {
    private final Vector chars;

    PirateKeyListener(Vector chars) {
        this.chars = chars;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // The list holds Character objects, so the typed char is boxed before comparing. A key
        // typed once the list is empty also starts over.
        if (!chars.isEmpty() && chars.get(0).equals(Character.valueOf(e.getKeyChar()))) {
            chars.remove(0);
        } else {
            // A wrong key clears any progress; the whole sequence must be typed again.
            chars.clear();
            RestaurantDialogUtils.loadPirateModeChars(chars);
        }
    }
}
