package unnamed;

import javax.swing.JButton;

/**
 * How the preparation modifier buttons show a chosen modifier, and the dialog's title for the rule.
 */
public interface ModifierStyle {

    /**
     * Called after every toggle with whether the modifier is now chosen.
     */
    void style(JButton button, boolean selected);

    String getTitle();
}
