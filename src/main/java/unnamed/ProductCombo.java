package unnamed;

import javax.swing.JComboBox;

/**
 * The order screen's product combo. With search on, the letters typed one after another find the
 * first product whose name starts with them (otherwise only the first letter counts).
 */
public final class ProductCombo extends JComboBox {

    private String typed = "";
    private long lastKey;

    public ProductCombo(ProductComboModel model, boolean search) {
        super(model);
        if (search) {
            setKeySelectionManager((key, m) -> {
                long now = System.currentTimeMillis();
                // Keys less than 1.5 s apart add to the search and a longer pause starts a new
                // one; typing "m" then "a" quickly looks for names starting "ma".
                typed = (now - lastKey > 1500 ? "" : typed) + Character.toLowerCase(key);
                lastKey = now;
                for (int i = 0; i < m.getSize(); i++) {
                    // The match ignores case and goes by each item's toString.
                    if (String.valueOf(m.getElementAt(i)).toLowerCase().startsWith(typed)) {
                        return i;
                    }
                }
                // With no match the selection stays where it was.
                return -1;
            });
        }
    }

    // a new search starts with the next key
    public void startSearch() {
        typed = "";
    }

    public void selectAll() {
        startSearch();
    }
}
