package unnamed;

/**
 * What the product selector asks of its handler: the sections, a section's subcategories, a
 * subcategory's products, or a product clicked.
 */
public enum ActionType {
    /**
     * Handlers tell the four requests apart by these constants alone.
     */
    PRODUS, CLICKED, SECTIE, CATEGORIE
}
