/*
 * A text field for the menu count, where valueS mirrors the field's text after every document
 * change, starting from the given quantity.
 */
package unnamed;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The number of menus typed in the menu dialog; valueS is its text.
 */
public final class QuantityField extends JTextField {
    public String valueS;

    public QuantityField(int quantity) {
        super(String.valueOf(quantity), 4);
        // valueS is set before the listener is added, so it holds the initial text even if the
        // user never types.
        valueS = getText();
        getDocument().addDocumentListener(new DocumentListener() {
            // All three events copy the whole text, so valueS stays raw and may be empty or
            // non-numeric.
            public void insertUpdate(DocumentEvent e) {
                valueS = getText();
            }

            public void removeUpdate(DocumentEvent e) {
                valueS = getText();
            }

            public void changedUpdate(DocumentEvent e) {
                valueS = getText();
            }
        });
    }
}
