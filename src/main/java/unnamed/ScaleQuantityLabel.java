package unnamed;

import javax.swing.JLabel;

/**
 * The order screen's display of the quantity read from the scale (or typed), under its label.
 */
public final class ScaleQuantityLabel extends JLabel {

    private final String label;
    public double value;

    public ScaleQuantityLabel(String label) {
        // A null label is kept as empty text.
        this.label = label == null ? "" : label;
        clear();
    }

    public void setQuantity(double q) {
        value = q;
        // Whole numbers are kept without a decimal point: 2.0 gives "2", 2.5 gives "2.5".
        valueS = q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(q);
        setText(label + " " + MoneyFormat.formatAmount(q));
    }

    public void clear() {
        value = 0;
        valueS = "";
        setText(label + " ");
    }

    // the value as typed on the keypad (the touch order screen's kp)
    public String valueS = "";

    public void setValue(double q) {
        setQuantity(q);
    }

    // the keys of the keypad that fills the field (KeypadDialog) go to this listener
    public KeypadListener inputListener;

    public void addInputListener(KeypadListener listener) {
        inputListener = listener;
    }

    // a second line under the value; empty for none
    public void setInfo(String info) {
        // The value is shown only when valueS is non-empty, so after clear only the label remains.
        String text = label + " " + (valueS.isEmpty() ? "" : MoneyFormat.formatAmount(value));
        // A JLabel needs HTML to show two lines.
        setText(info.isEmpty() ? text : "<html>" + text + "<br>" + info + "</html>");
    }
}
