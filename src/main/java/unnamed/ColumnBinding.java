/*
 * Contract for binding one column, described by an ORMLite FieldType and a column name, to a value
 * passed on as an SQL argument with its SqlType.
 */
package unnamed;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;

public interface ColumnBinding
{
	public abstract com.j256.ormlite.field.FieldType getFieldType();

	public abstract String getColumnName();

	public abstract void setMetaInfo(FieldType fieldType);

	public abstract void setMetaInfo(String columnName, FieldType fieldType);

	public abstract void setValue(Object value);

	public abstract Object getSqlArgValue();

	public abstract SqlType getSqlType();
}
