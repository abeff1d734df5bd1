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
    // codul magaziei si analiticul ei in contabilitate (ex. "01")
    public String code;
    public String analyticCode;

    // the same warehouse (magazii row), whichever read it came from
    @Override
    public boolean equals(Object o) {
        return o instanceof Warehouse && ((Warehouse) o).id == id;
    }

    /**
     * Agrees with equals: only id counts, so a Warehouse works as a map key or in a set whatever
     * its other fields hold.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
