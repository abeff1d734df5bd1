package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

/**
 * A preparation modifier's button: each press adds the modifier to the chosen ones or takes it
 * out, and restyles the button.
 */
final class ModifierToggleListener implements ActionListener {
    private final Vector<String> chosen;
    private final String modifier;
    private final ModifierStyle style;
    private final JButton button;

    ModifierToggleListener(Vector<String> chosen, String modifier, ModifierStyle style, JButton button) {
        this.chosen = chosen;
        this.modifier = modifier;
        this.style = style;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // remove returns false when the modifier was absent, so one call both tests and removes;
        // the list never gets it twice from this path.
        if (!chosen.remove(modifier)) {
            chosen.add(modifier);
        }
        // The style follows the list, not the button's own state, so it matches the list even if
        // the list was changed elsewhere.
        style.style(button, chosen.contains(modifier));
    }
}
