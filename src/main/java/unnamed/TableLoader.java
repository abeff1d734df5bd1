package unnamed;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Reads one line of an imported table (its '|' separated fields) into the database.
 */
public interface TableLoader {

    /**
     * fields holds the line already split on '|', in column order.
     */
    void load(ImportContext context, Vector<String> fields) throws SQLException;
}
