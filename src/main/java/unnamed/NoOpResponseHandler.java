package unnamed;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Response2018;

/**
 * Response handler that ignores every response, for commands whose answer needs no processing.
 */
final class NoOpResponseHandler extends EcrResponseHandler {

	NoOpResponseHandler(EcrController controller) {
		super(controller);
	}

	@Override
	public final void handleResponse(Response2018 rc, EcrResponse response, Command2018 command) {
	}

}
