/*
 * Reload callback that refills the order screen's agency combo model with the agencies returned by
 * ClientLogic.
 */
package unnamed;

final class AgentsModelReloader implements ReloadCallback {
    private OrderScreen orderScreen;

    AgentsModelReloader(OrderScreen orderScreen) {
        this.orderScreen = orderScreen;
    }

    @Override
    public final void reload() {
        this.orderScreen.agentiiComboModel.setItems(ClientLogic.getInstance().getAgencies());
    }
}
