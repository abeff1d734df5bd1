package unnamed;

import java.awt.Color;

/**
 * The colours that mark states on the order screens.
 */
public final class ColorPalette {
    // o comanda de protocol (din partea casei)
    public static final Color PROTOCOL = new Color(0, 128, 0);

    /**
     * No instances: only the constants are used.
     */
    private ColorPalette() {}
}
