package ro.prinezo.utils.noarch;

/**
 * Where a product is sold: on its own at the point of sale, or in the e-menu's set menus
 * (product_roles holds the roles a product is allowed in).
 */
public enum ProductRole {
    /**
     * The constant names are their text form (name(), valueOf), so renaming one changes that text.
     */
    SingleProductSalePOS, DeverTopMenu
}
