package unnamed;

/**
 * An entry of a group of an e-menu section: a product, or a whole category group.
 */
public final class MenuEntry {

    /**
     * Boxed ids, so either can be left null when the entry is the other kind.
     */
    public Integer productId;
    public Integer categoryGroupId;
}
