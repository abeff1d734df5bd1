package unnamed;

/**
 * Told of a quantity weighed on the scale (cantar).
 */
public interface ScaleListener {

    /**
     * The weight in kg from a stable scale reading.
     */
    void quantityReceived(double quantity);
}
