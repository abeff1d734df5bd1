/*
 * Returns 4 for column 0 and 1 for every other column, as column widths for the order details
 * table.
 */
package unnamed;

final class OrderColumnWidths implements ColumnWidthProvider {

    @Override
    public final int getWidth(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return 4;
            default:
                return 1;
        }

    }

}
