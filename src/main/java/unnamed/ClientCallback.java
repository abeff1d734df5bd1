package unnamed;

import ro.ixsanix.utils.Client;

/**
 * Told of the client chosen on the delivery desk and its address; both null when none was chosen.
 */
public interface ClientCallback {

    /**
     * A null client means nothing was chosen; ClientButtonListener then keeps the desk's client.
     */
    void onClientSelected(Client client, String address);
}
