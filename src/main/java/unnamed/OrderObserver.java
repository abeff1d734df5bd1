package unnamed;

/**
 * An order screen registered with RestLogic.addObserver (the delivery desk's order panel).
 */
public interface OrderObserver {
}
