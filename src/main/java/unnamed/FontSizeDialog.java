package unnamed;

import javax.swing.JDialog;

/**
 * Lets the font size be chosen from a list: FontSizeListener stores the chosen size, CloseDialogListener
 * closes it and leaves the size as it was.
 */
public class FontSizeDialog extends JDialog {
    /**
     * Read by the caller once the dialog closes; it is unchanged when the dialog is closed without
     * a choice.
     */
    public int fontSize;
}
