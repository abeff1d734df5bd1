/*
 * Contract for a piece of SQL: an implementation writes its text into the builder for the given
 * ORMLite database type and alias, and adds its bound values to the argument list.
 */
package unnamed;

import java.util.List;

public interface SqlFragment {
    void appendSql(com.j256.ormlite.db.DatabaseType context, String alias, StringBuilder builder, List<ColumnBinding> arguments);
}
