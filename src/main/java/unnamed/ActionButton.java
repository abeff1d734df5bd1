package unnamed;

import javax.swing.JButton;

/**
 * A button of the delivery desk's actions (X report, close of day, administration, exit).
 */
public final class ActionButton extends JButton {

    public ActionButton(String text) {
        super(text);
        // Not focusable, so a click leaves keyboard focus where it was.
        setFocusable(false);
    }
}
