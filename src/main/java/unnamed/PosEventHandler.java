/*
 * Routes POS events to OrderPanel helpers. PRODUS, SECTIE and CATEGORIE return the Vector built by
 * getProductsRow, getSectionsRow or getSubcategoriesRow. CLICKED adds the product and returns
 * null, and any other event gets an empty Vector.
 */
package unnamed;

import java.util.Vector;

import ro.ixsanix.nomenclatura.Product;

final class PosEventHandler extends NamedHandler
{
    private OrderPanel owner;

    PosEventHandler(OrderPanel owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    @Override
    public final Vector handle(ActionType event, Object... params)
    {
        switch (event)
        {
            case PRODUS:
                // params[0] must match each case: a CategoryComboItem for PRODUS, a Product for
                // CLICKED and a CategoryItem for CATEGORIE; otherwise the cast throws.
                return OrderPanel.getProductsRow(owner, (CategoryComboItem) params[0]);
            case CLICKED:
                OrderPanel.addSelectedProduct(owner, (Product) params[0], MainWindow.frame);
                return null;
            case SECTIE:
                return OrderPanel.getSectionsRow(owner);
            case CATEGORIE:
                return OrderPanel.getSubcategoriesRow(owner, (CategoryItem) params[0]);
            default:
                break;
        }
        return new Vector();
    }
}
