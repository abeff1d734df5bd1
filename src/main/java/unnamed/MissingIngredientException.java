package unnamed;

import java.util.Vector;

/**
 * A recipe's cost cannot be computed: these ingredients have no cost yet.
 */
public final class MissingIngredientException extends Exception {

    public final Vector<String> missing;

    public MissingIngredientException(Vector<String> missing) {
        // The vector is kept as given, not copied.
        this.missing = missing;
    }
}
