package unnamed;

import java.util.Map;

import ro.ixsanix.restaurant.modules.exportclientsold.Module;
import ro.ixsanix.utils.Client;

/**
 * Exports again the balance of the client an event names: the client itself, or a document's
 * data holding the client's id under "id_client_key".
 */
public final class ClientExportListener implements ObjectListener {

    private final Module module;

    public ClientExportListener(Module module) {
        this.module = module;
    }

    @Override
    public void onEvent(Object object) {
        Client client = null;
        if (object instanceof Client) {
            client = (Client) object;
        } else if (object instanceof Map && ((Map) object).get("id_client_key") != null) {
            client = AccountService.getInstance().getClient(((Number) ((Map) object).get("id_client_key")).intValue());
        }
        // Any other object exports nothing.
        if (client != null) {
            Module.exportClientOf(module, client);
        }
    }
}
