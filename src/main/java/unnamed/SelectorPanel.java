/*
 * Stacks three scrolling rows of buttons, six per line, and refills them from the handler as the
 * user clicks. The constructor loads the sections. A section button loads that section's
 * subcategories and clears the products. A subcategory button loads its products. A product button
 * only passes the item to the handler with CLICKED.
 */
package unnamed;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The product selector: a row of sections, a row of the chosen section's subcategories and the
 * chosen subcategory's products, each a button; a product button adds the product.
 */
public final class SelectorPanel extends JPanel {

    private final NamedHandler handler;
    private final JPanel sections = new JPanel(new GridLayout(0, 6));
    private final JPanel subcategories = new JPanel(new GridLayout(0, 6));
    private final JPanel products = new JPanel(new GridLayout(0, 6));

    public SelectorPanel(NamedHandler handler, Object parent, byte mode) {
        super(new GridLayout(3, 1));
        this.handler = handler;
        add(new JScrollPane(sections));
        add(new JScrollPane(subcategories));
        add(new JScrollPane(products));
        fill(sections, handler.handle(ActionType.SECTIE), ActionType.CATEGORIE);
    }

    /**
     * Replaces every button in the row. A null list leaves the row empty. Each new button sends
     * the event given here when it is clicked.
     */
    private void fill(JPanel row, Vector items, ActionType next) {
        row.removeAll();
        if (items != null) {
            for (Object item : items) {
                JButton b = new JButton(String.valueOf(item));
                b.addActionListener(e -> select(next, item));
                row.add(b);
            }
        }
        row.revalidate();
        row.repaint();
    }

    private void select(ActionType event, Object item) {
        if (event == ActionType.CATEGORIE) {
            fill(subcategories, handler.handle(event, item), ActionType.PRODUS);
            // Clearing the products keeps the last subcategory's products from staying under a
            // newly chosen section.
            fill(products, null, null);
        } else if (event == ActionType.PRODUS) {
            fill(products, handler.handle(event, item), ActionType.CLICKED);
        } else {
            handler.handle(event, item);
        }
    }
}
