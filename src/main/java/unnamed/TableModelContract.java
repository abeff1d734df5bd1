package unnamed;

import java.util.Hashtable;

/**
 * What a report's table shows of its rows: the columns, the cells as text, the footer and the
 * column widths.
 */
public interface TableModelContract {

    int getColumnCount();

    // cate coloane ocupa celula din coloana data
    int getSpanCount(int column);

    String getColumnName(int column);

    /**
     * The text shown under the column.
     */
    String getFooterValue(int column);

    String getTableName();

    // coloana -> latime
    Hashtable getColumnWidths();

    boolean isEditable();

    /**
     * row is one of the report's row objects.
     */
    String getCellValue(Object row, int column);
}
