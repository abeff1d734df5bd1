package unnamed;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Response2018;

/**
 * Handles the reply to one Datecs command, on behalf of the driver that sent it.
 */
abstract class EcrResponseHandler {

    protected final EcrController controller;

    EcrResponseHandler(EcrController controller) {
        this.controller = controller;
    }

    /**
     * rc is the raw reply and response its typed form, both from the same command; this runs only
     * after the sequence check.
     */
    abstract void handleResponse(Response2018 rc, EcrResponse response, Command2018 command) throws ProtocolException;
}
