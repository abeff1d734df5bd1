package unnamed;

import java.util.Vector;

/**
 * A named handler of the product selector's requests.
 */
public abstract class NamedHandler {

    public final String name;

    public NamedHandler(String name) {
        this.name = name;
    }

    /**
     * Returns this handler's answer to the event, as a Vector.
     */
    public abstract Vector handle(ActionType event, Object... params);
}
