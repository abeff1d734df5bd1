package unnamed;

import java.util.Vector;

/**
 * Rows are CategoryRow objects: column 0 shows the description and column 1 the value.
 */
final class AttributesTableModel implements CellModel {

    /**
     * getValueAt.
     * @param i
     * @param j
     * @param data
     * @return 
     */
    @Override
    public final Object getValueAt(int i, int j, Vector data) {
        CategoryRow row = (CategoryRow) data.elementAt(i);
        switch (j) {
            case 0:
                return row.description;
            case 1:
                return row.value;
        }
        // Any other column index yields null.
        return null;
    }

    /**
     * isCellEditable.
     * @param i
     * @param j
     * @return 
     */
    @Override
    public final boolean isCellEditable(int i, int j) {
        // Only the value column is editable; the description stays fixed.
        return j == 1;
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
        if (p3 == 1) {
            CategoryRow row = (CategoryRow) data.elementAt(p2);
            // The editor must hand back a String here; any other type throws ClassCastException.
            String str = (String) p1;
            row.value = str;
        }
    }
}
