/*
 * Reload callback that refills the order screen's clients combo model with the clients from
 * AccountService.
 */
package unnamed;

final class ClientsModelReloader implements ReloadCallback {
    private OrderScreen orderScreen;

    ClientsModelReloader(OrderScreen orderScreen) {
        this.orderScreen = orderScreen;
    }

    @Override
    public final void reload() {
        orderScreen.clientsComboModel.setItems(AccountService.getInstance().getClients());
    }
}
