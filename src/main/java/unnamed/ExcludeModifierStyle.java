package unnamed;

import javax.swing.JButton;

/**
 * The "exclude" preparation rule: the chosen modifiers are left out of the product.
 */
public final class ExcludeModifierStyle implements ModifierStyle {

    /**
     * Only the look of the button and the title differ between modifier styles; this one shows the
     * exclude state.
     */
    @Override
    public void style(JButton button, boolean selected) {
        RestaurantDialogUtils.styleExcludeButton(button, selected);
    }

    @Override
    public String getTitle() {
        return Messages.regulaPreparareValueExclude;
    }
}
