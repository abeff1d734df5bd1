package unnamed;

import javax.swing.JButton;

/**
 * The "add" preparation rule: the chosen modifiers are added to the product.
 */
public final class AddModifierStyle implements ModifierStyle {

    @Override
    public void style(JButton button, boolean selected) {
        // Selected gives the look of a modifier that is currently chosen.
        RestaurantDialogUtils.styleAddButton(button, selected);
    }

    @Override
    public String getTitle() {
        // The rule's title as the modifier dialog shows it.
        return Messages.regulaPreparareValueAdd;
    }
}
