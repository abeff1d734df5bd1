package unnamed;

/**
 * A warehouse (magazii row) with its accounts; goodsWarehouse when it holds goods for resale.
 */
public class Warehouse {
    public int id;
    public String name;
    public String rawMaterialsAccount;
    public String goodsAccount;
    public String unpaidVatAccount;
    public String markupAccount;
    public boolean goodsWarehouse;

    @Override
    public String toString() {
        return name;
    }
}
