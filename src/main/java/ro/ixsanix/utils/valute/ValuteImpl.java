/*
 * Prepares the insert, select-all and delete statements on the table valute for one connection,
 * and maps one of its rows to a Currency.
 */
package ro.ixsanix.utils.valute;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import unnamed.Currency;
import unnamed.StatementSet;

/**
 * The currency statements of one connection.
 */
public class ValuteImpl implements StatementSet {

	/**
	 * Public, so callers set the parameters and run the statements directly; the insert takes
	 * nume, selectat and valoare in that order.
	 */
	public PreparedStatement insertStatement;
	public PreparedStatement selectAllStatement;
	public PreparedStatement deleteStatement;
	private Connection connection;

	public ValuteImpl(Connection connection) throws SQLException {
		this.connection = connection;
		buildPreparedStatements();
	}

	@Override
	public void buildPreparedStatements() throws SQLException {
		insertStatement = connection.prepareStatement("insert into valute ( nume, selectat, valoare ) values ( ?, ?, ? )");
		selectAllStatement = connection.prepareStatement("select * from valute order by id");
		deleteStatement = connection.prepareStatement("delete from valute where id = ?");
	}

	public static Currency toCurrency(ResultSet rs) throws SQLException {
		// selectat is read as an int, where 1 means selected and any other value does not. The id
		// is set after construction because the constructor does not take it.
		Currency currency = new Currency(rs.getString("nume"), rs.getInt("selectat") == 1, rs.getDouble("valoare"));
		currency.id = rs.getInt("id");
		return currency;
	}
}
