package unnamed;

import ro.ixsanix.restaurant.gui.AddProductiePanel;

/**
 * Reloads the production screen's warehouses when the stocks tell of a change.
 */
public final class StockLogicListener implements ObjectListener {
    private final AddProductiePanel panel;

    public StockLogicListener(AddProductiePanel panel) {
        this.panel = panel;
    }

    /**
     * The event object is not used; any stock change reloads the warehouses.
     */
    @Override
    public void onEvent(Object object) {
        AddProductiePanel.reloadStores(panel);
    }
}
