package unnamed;

import java.util.Vector;

import com.j256.ormlite.logger.LoggerFactory$1;

/**
 * One choice from the options, as big buttons on the given number of columns; selected stays
 * null when the choice is cancelled.
 */
public final class OptionChooserDialog {
    public final Object selected;

    public OptionChooserDialog(int columns, Vector options, boolean undecorated) {
        selected = LoggerFactory$1.getItemChooserDialog(options, columns, undecorated);
    }
}
