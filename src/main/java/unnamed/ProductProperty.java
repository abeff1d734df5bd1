package unnamed;

/**
 * What the e-menu keeps about a product for one of its sale roles.
 */
public enum ProductProperty {
    /**
     * The keys of a role's map in ProductItem.properties; values are untyped.
     */
    PRICES, AVAILABLE_IN_THIS_ROLE, WEIGHT_MODIFIER
}
