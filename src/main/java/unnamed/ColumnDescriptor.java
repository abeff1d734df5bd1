package unnamed;

import java.util.List;

/** Describes a column used in a query. */
public interface ColumnDescriptor extends SqlFragment {

	/** @return name of this column */
	String getColumnName();

	/** Appends the operation applied to this column */
	void appendOperation(StringBuilder sb);

	/**
	 * Writes the value part into sb and may add to columnBindings for values bound separately from
	 * the SQL text.
	 */
	void appendValue(com.j256.ormlite.db.DatabaseType statementBuilder, StringBuilder sb, List<ColumnBinding> columnBindings);
}
