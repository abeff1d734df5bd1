package unnamed;

import java.util.Arrays;
import java.util.Vector;

/**
 * What a new product read at the till is: goods kept in stock (MARFA) or a product with a recipe.
 */
public enum ProductKind {
    MARFA, PRODUS_CU_RETETA;

    public static Vector<ProductKind> getChoices() {
        // A new vector each call, in declaration order.
        return new Vector<ProductKind>(Arrays.asList(values()));
    }
}
