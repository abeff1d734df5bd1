package unnamed;

import javax.swing.JDialog;

/**
 * A dialog that saves what was entered in it: Enter or its OK button save and close it
 * (DialogKeyListener, OkButtonListener), Escape closes it.
 */
public abstract class InfoDialog extends JDialog {

    /**
     * Runs on Enter or the OK button, and the dialog then closes.
     */
    public abstract void saveAction();
}
