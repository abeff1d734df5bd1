package unnamed;

import java.util.Vector;

import ro.ixsanix.nomenclatura.Product;

/**
 * Read-only model: every cell shows the row's Product via toString(), whatever the column. Edits
 * are ignored.
 */
final class RelatedProductsTableModel implements CellModel {


    /**
     * getValueAt.
     * @param i
     * @param j
     * @param data
     * @return 
     */
    @Override
    public final Object getValueAt(int i, int j, Vector data) {
        Product type = (Product) data.get(i);
        return type.toString();
    }

    /**
     * isCellEditable.
     * @param i
     * @param j
     * @return 
     */
    @Override
    public final boolean isCellEditable(int i, int j) {
        return false;
    }

    /**
     * setValueAt.
     * @param p1
     * @param p2
     * @param p3
     * @param data
     */
    @Override
    public final void setValueAt(Object p1, int p2, int p3, Vector data) {
    }
}
