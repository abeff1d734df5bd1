package unnamed;

/**
 * A screen listening to a logic singleton's data (products, recipes...), told on each change of
 * the event type it was added for.
 */
public interface Listener extends ObjectListener {
}
