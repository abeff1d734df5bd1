package unnamed;

import java.util.Vector;


/**
 * One choice from the options, as big buttons on the given number of columns; selected stays
 * null when the choice is cancelled.
 */
public final class OptionChooserDialog {
    public final Object selected;

    public OptionChooserDialog(int columns, Vector options, boolean undecorated) {
        // Set once, from the chooser's return value.
        selected = Dialogs.getItemChooserDialog(options, columns, undecorated);
    }
}
