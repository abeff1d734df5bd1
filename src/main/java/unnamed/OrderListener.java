package unnamed;

/**
 * A screen that shows orders (the delivery desk).
 */
public interface OrderListener {
}
