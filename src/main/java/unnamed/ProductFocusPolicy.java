/*
 * Sets a fixed Tab ring over the owner's product combo, quantity field, price field and add
 * button, so Tab from the button wraps to the combo and Shift-Tab from the combo wraps to the
 * button; the first and default stops are both the combo.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

/**
 * Tab on the order screen's product entry: product, quantity, price, the add button, and round.
 */
public class ProductFocusPolicy extends FocusTraversalPolicy {

    private final OrderPanel owner;

    public ProductFocusPolicy(OrderPanel owner) {
        this.owner = owner;
    }

    private Component[] order() {
        return new Component[]{owner.produseCombo, owner.productsQuantity, owner.productsPrice, owner.productsAddButton};
    }

    private int indexOf(Component c) {
        Component[] o = order();
        for (int i = 0; i < o.length; i++) {
            if (o[i] == c) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Component getComponentAfter(Container root, Component c) {
        Component[] o = order();
        // A component outside the ring gives index -1, so Tab from it lands on the combo: (-1 + 1)
        // % 4 = 0.
        return o[(indexOf(c) + 1) % o.length];
    }

    @Override
    public Component getComponentBefore(Container root, Component c) {
        Component[] o = order();
        // Adding the length before subtracting keeps the index from going negative: from the
        // combo, (0 + 4 - 1) % 4 = 3, the add button; from a component outside the ring, (-1 + 3)
        // % 4 = 2, the price field.
        return o[(indexOf(c) + o.length - 1) % o.length];
    }

    @Override
    public Component getFirstComponent(Container root) {
        return owner.produseCombo;
    }

    @Override
    public Component getLastComponent(Container root) {
        return owner.productsAddButton;
    }

    @Override
    public Component getDefaultComponent(Container root) {
        return owner.produseCombo;
    }
}
