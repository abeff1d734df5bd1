package unnamed;

import ro.ixsanix.restaurant.gui.AddProductiePanel;

/**
 * Reloads the production screen's products when the recipes change.
 */
public final class RestLogicListener implements Listener {
    private final AddProductiePanel panel;

    public RestLogicListener(AddProductiePanel panel) {
        this.panel = panel;
    }

    /**
     * The event object is ignored, so any event reloads the production products.
     */
    @Override
    public void onEvent(Object object) {
        AddProductiePanel.reloadProducts(panel);
    }
}
